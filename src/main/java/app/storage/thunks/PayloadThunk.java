/*
 * Defers passing one Payload to a single static target picked by kind; invoke() returns that
 * target's result unchanged.
 */
package app.storage.thunks;

import com.braze.storage.a0_2;
import com.braze.storage.f0;
import com.braze.storage.u_2;
import datastore.Payload;
import functions.FocusChangeListener;

/** Kind 0: a0_2.a. Kind 1: f0.a. Kind 2: u_2.a. */
public final class PayloadThunk implements FocusChangeListener {
    public final int kind;
    public final Payload payload;

    public PayloadThunk(Payload payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        // Only 0 and 1 are matched explicitly; 2 and every other value use u_2.a.
        switch (kind) {
            case 0: return a0_2.a(payload);
            case 1: return f0.a(payload);
            default: return u_2.a(payload);
        }
    }
}
