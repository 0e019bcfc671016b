/*
 * Suspendable action that makes sure a named subdirectory exists under the owning engine's context
 * cache directory, then completes with that File. invoke creates a copy through create and runs it
 * at once with Unit. The body does all of its work without suspending.
 */
package app.bouncer;

import java.io.File;

import continuations.SuspendLambda;
import app.coroutines.context.Continuation2;
import coroutines.CoroutineScope;
import functions.Operation2;
import intrinsics.CoroutineSingletons;
import app.plugin.tasks.Mapper;
import runtime.Unit;

public final class EnsureCacheDirAction extends SuspendLambda implements Operation2 {
    public final BouncerEngine owner;
    public final String name;

    public EnsureCacheDirAction(BouncerEngine engine, String name, Continuation2 completion) {
        super(2, completion);
        owner = engine;
        this.name = name;
    }

    @Override
    public final Continuation2 create(Object value, Continuation2 completion) {
        return new EnsureCacheDirAction(owner, name, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((EnsureCacheDirAction)create((CoroutineScope)scope, (Continuation2)continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        Mapper.throwOnFailure(value);

        File dir = new File(owner.context.getCacheDir(), name);

        // A plain file occupying the name is deleted first; otherwise mkdirs below could not
        // create a directory there.
        if (dir.exists() && !dir.isDirectory()) {
            dir.delete();
        }

        // mkdirs also creates any missing parent directories. The File is returned without
        // checking what mkdirs reported.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }
}
