/*
 * Suspendable action that, given a scope, launches a LoadTask for its orchestrator and key, then
 * completes with whatever launch returns. create copies the orchestrator and key and binds the
 * received scope. invoke runs that copy at once with Unit. The body never waits on the task it
 * starts.
 */
package app.bouncer;

import continuations.SuspendLambda;
import app.coroutines.context.Continuation2;
import coroutines.CoroutineScope;
import coroutines.CoroutineScopeFactory;
import functions.Operation2;
import intrinsics.CoroutineSingletons;
import app.plugin.tasks.Mapper;
import runtime.Unit;

public final class LaunchSuspendAction extends SuspendLambda implements Operation2 {
    public final Orchestrator orchestrator;
    public Object scope;
    public final String key;

    public LaunchSuspendAction(Orchestrator orchestrator, String key, Continuation2 completion) {
        super(2, completion);
        this.orchestrator = orchestrator;
        this.key = key;
    }

    @Override
    public final Continuation2 create(Object value, Continuation2 completion) {
        LaunchSuspendAction action = new LaunchSuspendAction(orchestrator, key, completion);
        // invokeSuspend takes its scope from this field, so the copy must come from create before
        // its body runs.
        action.scope = value;
        return action;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((LaunchSuspendAction)create((CoroutineScope)scope, (Continuation2)continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        Mapper.throwOnFailure(value);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        String key = this.key;
        Orchestrator orchestrator = this.orchestrator;
        // Both nulls and the trailing 3 pass straight through to launch, and the new LoadTask gets
        // a null completion.
        return CoroutineScopeFactory.launch(coroutineScope, null, null, new LoadTask(orchestrator, key, null), 3);
    }
}
