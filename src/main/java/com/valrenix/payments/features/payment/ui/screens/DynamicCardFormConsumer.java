/*
 * Applies values to a dynamic card form screen, either as button styles or as a whole form state;
 * the classId fixed at construction decides which kind each value is taken to be.
 */
package com.valrenix.payments.features.payment.ui.screens;

import com.valrenix.payments.features.payment.viewModels.DynamicCardFormScreenState;

import java.util.Map;

public final class DynamicCardFormConsumer implements kh.b_2 {
    public final int classId;
    public final DynamicCardFormScreen screen;

    public DynamicCardFormConsumer(DynamicCardFormScreen dynamicCardFormScreen, int i) {
        this.classId = i;
        this.screen = dynamicCardFormScreen;
    }

    @Override
    public final void accept(Object obj) {
        // Id 0 casts the value to a Map; any other id casts it to DynamicCardFormScreenState.
        switch (this.classId) {
            case 0:
                DynamicCardFormScreen.applyButtonStyles(this.screen, (Map) obj);
                return;
            default:
                DynamicCardFormScreen.applyFormState(this.screen, (DynamicCardFormScreenState) obj);
                return;
        }
    }
}
