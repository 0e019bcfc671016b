package app.bouncer;

import java.io.File;

import continuations.SuspendLambda;
import app.coroutines.context.Continuation2;
import coroutines.CoroutineScope;
import functions.Operation2;
import intrinsics.CoroutineSingletons;
import app.plugin.tasks.Mapper;
import runtime.Unit;

/**
 * Suspend lambda that deletes file and returns whether the delete succeeded.
 */
public final class DeleteFileAction extends SuspendLambda implements Operation2 {
    public final File file;

    public DeleteFileAction(File file, Continuation2 completion) {
        super(2, completion);
        this.file = file;
    }

    @Override
    public final Continuation2 create(Object value, Continuation2 completion) {
        // The value argument is ignored; the new instance takes its file from this one.
        return new DeleteFileAction(file, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((DeleteFileAction)create((CoroutineScope)scope, (Continuation2)continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        CoroutineSingletons coroutineSingletons;
        coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        Mapper.throwOnFailure(value);
        // File.delete returns false instead of throwing when the file is missing, a directory is
        // not empty, or removal fails, so callers must check the Boolean.
        return Boolean.valueOf(file.delete());
    }
}
