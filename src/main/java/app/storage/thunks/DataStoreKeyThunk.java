/*
 * Captures one DataStoreKey and, when invoke() is called, hands it to one of two static methods
 * chosen by kind, so the lookup waits until the caller asks for the value.
 */
package app.storage.thunks;

import com.braze.enums.DataStoreKey;
import com.braze.storage.ServerConfigDataStoreProvider$Companion;
import functions.FocusChangeListener;

/** Kind 0: ServerConfig.g. Kind 1: ServerConfig.c. */
public final class DataStoreKeyThunk implements FocusChangeListener {
    public final int kind;
    public final DataStoreKey dataKey;

    public DataStoreKeyThunk(DataStoreKey dataKey, int kind) {
        this.kind = kind;
        this.dataKey = dataKey;
    }

    @Override
    public final Object invoke() {
        // Any kind other than 0 reaches c.
        switch (kind) {
            case 0: return ServerConfigDataStoreProvider$Companion.g(dataKey);
            default: return ServerConfigDataStoreProvider$Companion.c(dataKey);
        }
    }
}
