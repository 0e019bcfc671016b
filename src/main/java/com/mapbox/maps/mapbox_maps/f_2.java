/*
 * Two-argument callback that receives a FeaturesetFeature and an InteractionContext. It forwards
 * them, after the listener, controller, string and flag fixed at construction, to one of four
 * static InteractionsController helpers chosen by the kind.
 */
package com.mapbox.maps.mapbox_maps;

import com.mapbox.maps.InteractionContext;
import com.mapbox.maps.interactions.FeaturesetFeature;
import com.mapbox.maps.mapbox_maps.pigeons._InteractionsListener;

import functions.Operation2;

public final class f_2
implements Operation2 {
    // Selects which of the merged callbacks this instance runs.
    public final int a;
    /**
     * These four values stay fixed for each instance and are passed unchanged, in this order,
     * ahead of the two invoke arguments.
     */
    public final _InteractionsListener b;
    public final InteractionsController c;
    public final String d;
    public final boolean e;

    public f_2(_InteractionsListener listener, InteractionsController interactionsController, String text, boolean enabled, int kind) {
        this.a = kind;
        this.b = listener;
        this.c = interactionsController;
        this.d = text;
        this.e = enabled;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        // Kind 0 falls through to h, 1 goes to c, 2 goes to l, and every other kind goes to a.
        // Each branch casts the first argument to FeaturesetFeature and the second to
        // InteractionContext, so swapped or other types throw ClassCastException.
        switch (this.a) {
            default: {
                FeaturesetFeature feature = (FeaturesetFeature)object;
                InteractionContext context = (InteractionContext)object2;
                return InteractionsController.a(this.b, this.c, this.d, this.e, feature, context);
            }
            case 2: {
                FeaturesetFeature feature = (FeaturesetFeature)object;
                InteractionContext context = (InteractionContext)object2;
                return InteractionsController.l(this.b, this.c, this.d, this.e, feature, context);
            }
            case 1: {
                FeaturesetFeature feature = (FeaturesetFeature)object;
                InteractionContext context = (InteractionContext)object2;
                return InteractionsController.c(this.b, this.c, this.d, this.e, feature, context);
            }
            case 0:
        }
        FeaturesetFeature feature = (FeaturesetFeature)object;
        InteractionContext context = (InteractionContext)object2;
        return InteractionsController.h(this.b, this.c, this.d, this.e, feature, context);
    }
}
