/*
 * Resume state for PlayerOverlay.fetchSource, holding a FetchTarget between suspensions.
 * invokeSuspend stores the result, sets the top bit of label and re-enters fetchSource on the
 * owner with null and itself.
 */
package app.bouncer;

import continuations.ContinuationImpl;

public final class FetchContinuation extends ContinuationImpl {
    public FetchTarget pending;
    public Object L$1;
    public Object result;
    public int label;
    public final PlayerOverlay owner;

    public FetchContinuation(PlayerOverlay overlay, ContinuationImpl continuation) {
        super(continuation);
        owner = overlay;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return owner.fetchSource(null, this);
    }
}
