/*
 * Suspendable two-argument action that deletes one file and completes with whether the delete
 * succeeded. invoke builds a fresh copy bound to the given continuation through create, then runs
 * its body immediately with Unit. The body never suspends, so its result is the boxed outcome of
 * File.delete.
 */
package app.bouncer;

import java.io.File;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;
import kotlin.Unit;

public final class DeleteFileAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final File file;

    public DeleteFileAction(File file, Continuation completion) {
        super(2, completion);
        this.file = file;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new DeleteFileAction(file, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((DeleteFileAction)create((CoroutineScope)scope, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        CoroutineSingletons coroutineSingletons;
        coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the value passed in carries a failure, so a failed resume never reaches the
        // delete.
        ResultKt.throwOnFailure(value);
        // File.delete returns false when the file is missing or cannot be removed, for example a
        // non-empty directory; that false is returned rather than thrown.
        return Boolean.valueOf(file.delete());
    }
}
