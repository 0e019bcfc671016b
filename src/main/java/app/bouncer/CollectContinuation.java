/*
 * Resume state for CollectSource.collect, holding the collection, its iterator and a counter
 * between suspensions. invokeSuspend saves the result, sets the top bit of label and re-enters
 * collect on the owner with null, 0 and itself.
 */
package app.bouncer;

import java.util.Collection;
import java.util.Iterator;

import continuations.ContinuationImpl;

public final class CollectContinuation extends ContinuationImpl {
    public SuspendProvider pending;
    public Collection collection;
    public Iterator iterator;
    public int I$0;
    public Object result;
    public int label;
    public final CollectSource owner;

    public CollectContinuation(CollectSource source, ContinuationImpl continuation) {
        super(continuation);
        owner = source;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return owner.collect(null, 0, this);
    }
}
