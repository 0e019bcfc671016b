/*
 * Captures a LinkedHashMap and passes it, when invoked, to one of seven single-argument static
 * methods chosen by kind: five in storage classes and two in the trigger managers.
 */
package app.storage.thunks;

import com.braze.storage.PushDeliveryDataStoreProvider$Companion;
import com.braze.storage.PushMaxDataStoreProvider$Companion;
import com.braze.storage.SessionStorageDataStoreProvider$Companion;
import com.braze.storage.i2_2;
import com.braze.storage.l1_2;
import functions.FocusChangeListener;

import java.util.LinkedHashMap;

/** Kinds: 0 PushDelivery.d, 1 PushMax.c, 2 SessionStorage.c, 3 i2_2.a, 4 l1_2.a, 5 f_2.a, 6 h_2.a. */
public final class MapThunk implements FocusChangeListener {
    public final int kind;
    /**
     * Assigning the field stores the caller's reference, not a copy, so the target sees any
     * changes made to the map before invoke().
     */
    public final LinkedHashMap map;

    public MapThunk(LinkedHashMap map, int kind) {
        this.kind = kind;
        this.map = map;
    }

    @Override
    public final Object invoke() {
        // Kinds above 5 or below 0 run h_2.a.
        switch (kind) {
            case 0: return PushDeliveryDataStoreProvider$Companion.d(map);
            case 1: return PushMaxDataStoreProvider$Companion.c(map);
            case 2: return SessionStorageDataStoreProvider$Companion.c(map);
            case 3: return i2_2.a(map);
            case 4: return l1_2.a(map);
            case 5: return com.braze.triggers.managers.f_2.a(map);
            default: return com.braze.triggers.managers.h_2.a(map);
        }
    }
}
