/*
 * Hands values to DynamicPseFormViewModel, chosen by the classId from the constructor. Id 0 passes
 * an ih.b_2 value to the loading-started handler, and any other id passes an ObjectNotifier to the
 * form-received handler.
 */
package com.valrenix.payments.features.payment.viewModels;

import com.valrenix.payments.base.usesCases.ObjectNotifier;

public final class DynamicPseFormViewModelConsumer implements kh.b_2 {
    public final int classId;
    public final DynamicPseFormViewModel model;

    public DynamicPseFormViewModelConsumer(DynamicPseFormViewModel dynamicPseFormViewModel, int i) {
        this.classId = i;
        this.model = dynamicPseFormViewModel;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.classId) {
            case 0:
                DynamicPseFormViewModel.onPseFormLoadingStarted(this.model, (ih.b_2) obj);
                return;
            default:
                DynamicPseFormViewModel.onPseFormReceived(this.model, (ObjectNotifier) obj);
                return;
        }
    }
}
