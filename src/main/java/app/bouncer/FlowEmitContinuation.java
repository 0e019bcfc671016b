/*
 * Resume state for FlowEmitter.emit, with three saved slots. On resume it keeps the incoming
 * result, sets the top bit of label and calls emit on the owning emitter with a null value and
 * this object.
 */
package app.bouncer;

import continuations.ContinuationImpl;
import app.coroutines.context.Continuation2;

public final class FlowEmitContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public Object L$0;
    public Object L$1;
    public Object L$2;
    public final FlowEmitter owner;

    public FlowEmitContinuation(FlowEmitter flow, Continuation2 continuation) {
        super(continuation);
        owner = flow;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return owner.emit(null, this);
    }
}
