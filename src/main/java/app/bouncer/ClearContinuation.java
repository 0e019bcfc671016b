/*
 * Carries suspended state for BouncerSession.clear. On resume it records the result, sets the top
 * bit of label and calls clear again with the owner, a null argument and itself.
 */
package app.bouncer;

import continuations.ContinuationImpl;

public final class ClearContinuation extends ContinuationImpl {
    public BouncerSession pending;
    public Object result;
    public int label;
    public final BouncerSession owner;

    public ClearContinuation(BouncerSession session, ContinuationImpl continuation) {
        super(continuation);
        owner = session;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return BouncerSession.clear(owner, null, this);
    }
}
