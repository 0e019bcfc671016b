/*
 * Suspendable action that reports one stored throwable to the owning session's errorSink through
 * onError, then completes with true. invoke makes a copy through create and runs it at once with
 * Unit.
 */
package app.bouncer;

import continuations.SuspendLambda;
import app.coroutines.context.Continuation2;
import coroutines.CoroutineScope;
import functions.Operation2;
import intrinsics.CoroutineSingletons;
import app.plugin.tasks.Mapper;
import runtime.Unit;

public final class NotifyErrorAction extends SuspendLambda implements Operation2 {
    public final BouncerSession owner;
    public final Throwable error;

    public NotifyErrorAction(BouncerSession session, Throwable error, Continuation2 completion) {
        super(2, completion);
        owner = session;
        this.error = error;
    }

    @Override
    public final Continuation2 create(Object value, Continuation2 completion) {
        return new NotifyErrorAction(owner, error, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        ((NotifyErrorAction)create((CoroutineScope)scope, (Continuation2)continuation)).invokeSuspend(Unit.INSTANCE);
        // The body's own result is dropped; invoke returns true whenever the body does not throw.
        return Boolean.valueOf(true);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        Mapper.throwOnFailure(value);
        // If onError throws, the exception escapes both invokeSuspend and invoke, so no true is
        // returned.
        owner.errorSink.onError(error);
        return Boolean.valueOf(true);
    }
}
