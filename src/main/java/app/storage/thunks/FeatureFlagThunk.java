/*
 * Defers one of thirty argument-free static calls until invoke() is called. The calls are spread
 * over several storage provider companions and three other storage classes. The kind given to the
 * constructor is the only state and picks the call. The targets are not limited to the
 * feature-flags provider. Because kind is final, one object can be invoked again and again and
 * always reaches the same target.
 */
package app.storage.thunks;

import com.braze.storage.FeatureFlagsDataStoreProvider$Companion;
import com.braze.storage.PushDeliveryDataStoreProvider$Companion;
import com.braze.storage.PushMaxDataStoreProvider$Companion;
import com.braze.storage.SdkMetadataDataStoreProvider$Companion;
import com.braze.storage.ServerConfigDataStoreProvider$Companion;
import com.braze.storage.SessionStorageDataStoreProvider$Companion;
import com.braze.storage.TriggerDataStoreProvider$Companion;
import com.braze.storage.a2_2;
import com.braze.storage.b1_2;
import functions.FocusChangeListener;

/**
 * Kinds: 0 FeatureFlags.d, 1 FeatureFlags.e, 2 FeatureFlags.j, 3 FeatureFlags.c,
 *        4 PushDelivery.a, 5 PushDelivery.c, 6 PushMax.b, 7 PushMax.d,
 *        8 SdkMetadata.d, 9 SdkMetadata.a, 10 SdkMetadata.c,
 *        11 ServerConfig.b, 12 ServerConfig.a, 13 ServerConfig.d, 14 ServerConfig.e,
 *        15 SessionStorage.d, 16 SessionStorage.b,
 *        17 Triggers.e, 18 Triggers.i, 19 Triggers.h, 20 Triggers.g,
 *        21 Triggers.d, 22 Triggers.c, 23 Triggers.j,
 *        24 a2_2.a, 25 a2_2.b, 26 a2_2.c, 27 b_2.b, 28 b1_2.b, 29 b1_2.c.
 */
public final class FeatureFlagThunk implements FocusChangeListener {
    /**
     * Read only by the switch; values 0 to 28 pick a listed case, and 29 or any value outside that
     * range runs b1_2.c.
     */
    public final int kind;

    public FeatureFlagThunk(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // The switch adds nothing to the target's result and catches nothing, so an exception
        // thrown by a target propagates out of invoke() unchanged.
        switch (kind) {
            case 0: return FeatureFlagsDataStoreProvider$Companion.d();
            case 1: return FeatureFlagsDataStoreProvider$Companion.e();
            case 2: return FeatureFlagsDataStoreProvider$Companion.j();
            case 3: return FeatureFlagsDataStoreProvider$Companion.c();
            case 4: return PushDeliveryDataStoreProvider$Companion.a();
            case 5: return PushDeliveryDataStoreProvider$Companion.c();
            case 6: return PushMaxDataStoreProvider$Companion.b();
            case 7: return PushMaxDataStoreProvider$Companion.d();
            case 8: return SdkMetadataDataStoreProvider$Companion.d();
            case 9: return SdkMetadataDataStoreProvider$Companion.a();
            case 10: return SdkMetadataDataStoreProvider$Companion.c();
            case 11: return ServerConfigDataStoreProvider$Companion.b();
            case 12: return ServerConfigDataStoreProvider$Companion.a();
            case 13: return ServerConfigDataStoreProvider$Companion.d();
            case 14: return ServerConfigDataStoreProvider$Companion.e();
            case 15: return SessionStorageDataStoreProvider$Companion.d();
            case 16: return SessionStorageDataStoreProvider$Companion.b();
            case 17: return TriggerDataStoreProvider$Companion.e();
            case 18: return TriggerDataStoreProvider$Companion.i();
            case 19: return TriggerDataStoreProvider$Companion.h();
            case 20: return TriggerDataStoreProvider$Companion.g();
            case 21: return TriggerDataStoreProvider$Companion.d();
            case 22: return TriggerDataStoreProvider$Companion.c();
            case 23: return TriggerDataStoreProvider$Companion.j();
            case 24: return a2_2.a();
            case 25: return a2_2.b();
            case 26: return a2_2.c();
            // b_2 is referenced by its full name because it is not among the imports. This kind
            // calls its static b with no argument, unlike ProviderThunk's kind 1, which passes a
            // provider instance.
            case 27: return com.braze.storage.b_2.b();
            case 28: return b1_2.b();
            // Also the branch for kind 29 and for any unlisted value.
            default: return b1_2.c();
        }
    }
}
