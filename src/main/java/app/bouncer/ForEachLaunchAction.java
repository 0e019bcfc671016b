/*
 * Suspendable action that fans one callback out to every subscriber in the session registry. It
 * launches one ItemLaunchAction per subscriber on the IO dispatcher, inside the scope it receives.
 * create copies the session and callback and binds that scope, which invokeSuspend later reads.
 * The body only starts the child launches and returns Unit without waiting for them.
 */
package app.bouncer;

import java.util.List;

import continuations.SuspendLambda;
import app.coroutines.context.Continuation2;
import coroutines.CoroutineScope;
import coroutines.CoroutineScopeFactory;
import coroutines.MainDispatchers;
import functions.Operation2;
import intrinsics.CoroutineSingletons;
import runtime.Unit;
import sources.Source;
import app.plugin.tasks.Mapper;

public final class ForEachLaunchAction extends SuspendLambda implements Operation2 {
    public final BouncerSession owner;
    public final Source callback;
    public Object scope;

    public ForEachLaunchAction(BouncerSession session, Source callback, Continuation2 completion) {
        super(2, completion);
        owner = session;
        this.callback = callback;
    }

    @Override
    public final Continuation2 create(Object value, Continuation2 completion) {
        ForEachLaunchAction action = new ForEachLaunchAction(owner, callback, completion);
        // invokeSuspend reads the scope from this field, so it must be set here before the body
        // runs.
        action.scope = value;
        return action;
    }

    @Override
    public final Object invoke(Object value, Object obj) {
        ForEachLaunchAction action = (ForEachLaunchAction)create((CoroutineScope)value, (Continuation2)obj);
        
        Unit unit = Unit.INSTANCE;
        // The body's result is dropped; invoke always returns Unit unless the body throws.
        action.invokeSuspend(unit);
        
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        Mapper.throwOnFailure(value);

        CoroutineScope coroutineScope = (CoroutineScope)scope;
        BouncerSession session = owner;
        // An empty subscriber list launches nothing, and the action still completes with Unit.
        Iterable<SuspendSubscriber> subscribers = (List)session.registry.subscribers;

        for (SuspendSubscriber subscriber : subscribers) {
            // Each subscriber gets its own ItemLaunchAction with a null completion. The launched
            // jobs are not awaited here, so the loop finishes as soon as every launch has been
            // started.
            CoroutineScopeFactory.launch(coroutineScope, MainDispatchers.IO, null, new ItemLaunchAction(session, callback, subscriber, null), 2);
        }

        return Unit.INSTANCE;
    }
}
