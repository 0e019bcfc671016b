/*
 * Suspendable action that passes one stored throwable to the owning session's errorSink through
 * onFailure, then completes with true. invoke copies itself through create and runs the body
 * immediately with Unit.
 */
package app.bouncer;

import continuations.SuspendLambda;
import app.coroutines.context.Continuation2;
import coroutines.CoroutineScope;
import functions.Operation2;
import intrinsics.CoroutineSingletons;
import app.plugin.tasks.Mapper;
import runtime.Unit;

public final class NotifyFailureAction extends SuspendLambda implements Operation2 {
    public final BouncerSession owner;
    public final Throwable error;

    public NotifyFailureAction(BouncerSession session, Throwable error, Continuation2 completion) {
        super(2, completion);
        owner = session;
        this.error = error;
    }

    @Override
    public final Continuation2 create(Object value, Continuation2 completion) {
        return new NotifyFailureAction(owner, error, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        ((NotifyFailureAction)create((CoroutineScope)scope, (Continuation2)continuation)).invokeSuspend(Unit.INSTANCE);
        // Whatever the body returns is discarded; invoke yields true as long as the body completes
        // without throwing.
        return Boolean.valueOf(true);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        Mapper.throwOnFailure(value);
        // An exception from onFailure propagates out of invokeSuspend and invoke, and then no true
        // is returned.
        owner.errorSink.onFailure(error);
        return Boolean.valueOf(true);
    }
}
