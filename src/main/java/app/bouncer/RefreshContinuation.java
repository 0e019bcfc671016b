/*
 * Resume state for BouncerEngine.clearState. invokeSuspend stores the result, sets the top bit of
 * label and calls clearState with the owning engine and this continuation.
 */
package app.bouncer;

import continuations.ContinuationImpl;

public final class RefreshContinuation extends ContinuationImpl {
    public BouncerEngine pending;
    public Object result;
    public int label;
    public final BouncerEngine owner;

    public RefreshContinuation(BouncerEngine engine, ContinuationImpl continuation) {
        super(continuation);
        owner = engine;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return BouncerEngine.clearState(owner, this);
    }
}
