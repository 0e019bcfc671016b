/*
 * Resume state for Exchanger.exchange, keeping two strings across suspension. invokeSuspend stores
 * the result, sets the top bit of label and re-enters exchange with five nulls and this object.
 */
package app.bouncer;

import continuations.ContinuationImpl;
import app.coroutines.context.Continuation2;
import exchange.Exchanger;

public final class ExchangeContinuation extends ContinuationImpl {
    public Object pending;
    public String L$0;
    public String L$1;
    public Object result;
    public int label;

    public ExchangeContinuation(Continuation2 completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return Exchanger.exchange(null, null, null, null, null, this);
    }
}
