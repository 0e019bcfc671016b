/*
 * Holds a Boolean and a String until invoke() passes both, in that order, to one of two static
 * targets picked by kind, and returns whatever that target returns.
 */
package app.storage.thunks;

import com.braze.storage.BannersDataStoreProvider$Companion;
import com.braze.storage.FeatureFlagsDataStoreProvider$Companion;
import functions.FocusChangeListener;

/** Kind 0: BannersDataStoreProvider$Companion. Kind 1: FeatureFlagsDataStoreProvider$Companion. */
public final class BoolStringThunk implements FocusChangeListener {
    public final int kind;
    public final Boolean flag;
    public final String key;

    public BoolStringThunk(Boolean flag, String key, int kind) {
        this.kind = kind;
        this.flag = flag;
        this.key = key;
    }

    @Override
    public final Object invoke() {
        // Only 0 is tested; every other kind value, negative ones included, takes the default
        // branch.
        switch (kind) {
            case 0:
                return BannersDataStoreProvider$Companion.b(flag, key);
            default:
                return FeatureFlagsDataStoreProvider$Companion.g(flag, key);
        }
    }
}
