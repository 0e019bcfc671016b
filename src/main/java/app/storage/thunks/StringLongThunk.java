/*
 * Captures a String and a Long and, when invoked, passes them in that order to one of three static
 * methods selected by kind.
 */
package app.storage.thunks;

import com.braze.storage.PushDeliveryDataStoreProvider$Companion;
import com.braze.storage.PushMaxDataStoreProvider$Companion;
import com.braze.storage.i2_2;
import functions.FocusChangeListener;

/** Kind 0: PushDelivery.b. Kind 1: PushMax.a. Kind 2: i2_2.a. */
public final class StringLongThunk implements FocusChangeListener {
    public final int kind;
    public final String text;
    public final Long number;

    public StringLongThunk(String text, Long number, int kind) {
        this.kind = kind;
        this.text = text;
        this.number = number;
    }

    @Override
    public final Object invoke() {
        // Kinds other than 0 and 1 all use i2_2.a, a two-argument form that differs from the
        // single-map i2_2.a reached through MapThunk.
        switch (kind) {
            case 0: return PushDeliveryDataStoreProvider$Companion.b(text, number);
            case 1: return PushMaxDataStoreProvider$Companion.a(text, number);
            default: return i2_2.a(text, number);
        }
    }
}
