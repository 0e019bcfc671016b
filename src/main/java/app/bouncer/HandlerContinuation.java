/*
 * Resume state for Orchestrator.run. invokeSuspend saves the result, sets the top bit of label and
 * calls run on the owning orchestrator with a null argument and itself.
 */
package app.bouncer;

import continuations.ContinuationImpl;
import app.coroutines.context.Continuation2;

public final class HandlerContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final Orchestrator owner;

    public HandlerContinuation(Orchestrator orchestrator, Continuation2 continuation) {
        super(continuation);
        owner = orchestrator;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return owner.run(null, this);
    }
}
