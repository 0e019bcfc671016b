/*
 * Captures a b_2 instance and later passes it to one of two static methods of that same class,
 * chosen by kind.
 */
package app.storage.thunks;

import functions.FocusChangeListener;

/** Kind 0: b_2.a(provider). Kind 1: b_2.b(provider). */
public final class ProviderThunk implements FocusChangeListener {
    public final int kind;
    public final com.braze.storage.b_2 provider;

    public ProviderThunk(com.braze.storage.b_2 provider, int kind) {
        this.kind = kind;
        this.provider = provider;
    }

    @Override
    public final Object invoke() {
        // Any non-zero kind reaches b.
        switch (kind) {
            case 0: return com.braze.storage.b_2.a(provider);
            default: return com.braze.storage.b_2.b(provider);
        }
    }
}
