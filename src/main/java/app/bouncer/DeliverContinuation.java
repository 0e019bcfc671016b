/*
 * Resume state for BouncerSession.deliver. invokeSuspend stores the result, sets the top bit of
 * label and calls deliver again with the owning session, a null argument and this object.
 */
package app.bouncer;

import continuations.ContinuationImpl;

public final class DeliverContinuation extends ContinuationImpl {
    public BouncerSession pending;
    public Object result;
    public int label;
    public final BouncerSession owner;

    public DeliverContinuation(BouncerSession session, ContinuationImpl continuation) {
        super(continuation);
        owner = session;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return BouncerSession.deliver(owner, null, this);
    }
}
