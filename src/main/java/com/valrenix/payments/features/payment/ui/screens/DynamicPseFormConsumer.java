/*
 * Applies values to a dynamic PSE form screen, either as button styles or as a whole form state;
 * the classId fixed at construction decides which kind each value is taken to be.
 */
package com.valrenix.payments.features.payment.ui.screens;

import com.valrenix.payments.features.payment.viewModels.DynamicFormScreenState;

import java.util.Map;

public final class DynamicPseFormConsumer implements kh.b_2 {
    public final int classId;
    public final DynamicPseFormScreen screen;

    public DynamicPseFormConsumer(DynamicPseFormScreen dynamicPseFormScreen, int i) {
        this.classId = i;
        this.screen = dynamicPseFormScreen;
    }

    @Override
    public final void accept(Object obj) {
        // Id 0 casts the value to a Map; any other id casts it to DynamicFormScreenState.
        switch (this.classId) {
            case 0:
                DynamicPseFormScreen.applyButtonStyles(this.screen, (Map) obj);
                return;
            default:
                DynamicPseFormScreen.applyFormState(this.screen, (DynamicFormScreenState) obj);
                return;
        }
    }
}
