/*
 * Hands values to DynamicCardFormViewModel, chosen by the classId from the constructor. Id 0
 * passes an ih.b_2 value to the loading handler, and any other id passes an ObjectNotifier to the
 * result handler.
 */
package com.valrenix.payments.features.payment.viewModels;

import com.valrenix.payments.base.usesCases.ObjectNotifier;

public final class DynamicCardFormViewModelConsumer implements kh.b_2 {
    public final int classId;
    public final DynamicCardFormViewModel model;

    public DynamicCardFormViewModelConsumer(DynamicCardFormViewModel dynamicCardFormViewModel, int i) {
        this.classId = i;
        this.model = dynamicCardFormViewModel;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.classId) {
            case 0:
                DynamicCardFormViewModel.onCardFormLoading(this.model, (ih.b_2) obj);
                return;
            default:
                DynamicCardFormViewModel.onCardFormResult(this.model, (ObjectNotifier) obj);
                return;
        }
    }
}
