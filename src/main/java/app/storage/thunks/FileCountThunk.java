/*
 * Defers a call that takes an int count and a File. Which constructor is used sets the kind:
 * (File, int) selects d and (int, File) selects b.
 */
package app.storage.thunks;

import com.braze.storage.DataStoreProvider;
import functions.FocusChangeListener;

import java.io.File;

/** Kind 0: DataStoreProvider$Companion.d(count, file). Kind 1: DataStoreProvider$Companion.b(count, file). */
public final class FileCountThunk implements FocusChangeListener {
    public final int kind;
    public final int count;
    public final File file;

    /**
     * Argument order alone chooses kind 0 here, so swapping the arguments at a call site silently
     * changes the target.
     */
    public FileCountThunk(File file, int count) {
        this.kind = 0;
        this.file = file;
        this.count = count;
    }

    public FileCountThunk(int count, File file) {
        this.kind = 1;
        this.count = count;
        this.file = file;
    }

    @Override
    public final Object invoke() {
        // Any kind value other than 0 takes the b branch.
        switch (kind) {
            case 0: {
                File file = this.file;
                return ((DataStoreProvider.Companion) null).d(count, file);
            }
            default:
                return ((DataStoreProvider.Companion) null).b(count, file);
        }
    }
}
