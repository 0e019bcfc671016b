/*
 * Carries suspended state for BouncerEngine.prepareSession. Resuming stores the incoming result,
 * sets the top bit of label, and re-enters prepareSession with the owning engine, two false flags
 * and this object.
 */
package app.bouncer;

import continuations.ContinuationImpl;

public final class CheckContinuation extends ContinuationImpl {
    public Object pending;
    public StringLoader loader;
    public Object L$1;
    public Object L$2;
    public boolean Z$0;
    public boolean Z$1;
    public int I$0;
    public Object result;
    public int label;
    public final BouncerEngine owner;

    public CheckContinuation(BouncerEngine engine, ContinuationImpl continuation) {
        super(continuation);
        owner = engine;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return BouncerEngine.prepareSession(owner, false, false, this);
    }
}
