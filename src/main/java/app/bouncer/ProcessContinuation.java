/*
 * Resume state for Processor.execute, holding a Request and an int across suspension.
 * invokeSuspend records the result, sets the top bit of label and calls execute on the owner with
 * two nulls and itself.
 */
package app.bouncer;

import continuations.ContinuationImpl;
import policy.Request;

public final class ProcessContinuation extends ContinuationImpl {
    public Processor pending;
    public Request request;
    public int I$0;
    public Object result;
    public int label;
    public final Processor owner;

    public ProcessContinuation(Processor processor, ContinuationImpl continuation) {
        super(continuation);
        owner = processor;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return owner.execute(null, null, this);
    }
}
