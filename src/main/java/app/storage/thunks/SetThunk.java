/*
 * Defers a call that takes one Set, sending it on invoke() to one of two static methods picked by
 * kind.
 */
package app.storage.thunks;

import com.braze.storage.SdkMetadataDataStoreProvider$Companion;
import com.braze.storage.p2_2;
import functions.FocusChangeListener;

import java.util.Set;

/** Kind 0: SdkMetadata.b. Kind 1: p2_2.a. */
public final class SetThunk implements FocusChangeListener {
    public final int kind;
    public final Set set;

    /**
     * kind is the first parameter here, whereas the sibling thunks take it last.
     */
    public SetThunk(int kind, Set set) {
        this.kind = kind;
        this.set = set;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return SdkMetadataDataStoreProvider$Companion.b(set);
            default: return p2_2.a(set);
        }
    }
}
