/*
 * Hands values to DynamicPaymentMethodListViewModel, one static handler per classId set at
 * construction. A handler marks the start of loading, records a failure, or takes the received
 * payment methods.
 */
package com.valrenix.payments.features.payment.viewModels;

import com.valrenix.payments.base.usesCases.ObjectNotifier;

public final class DynamicPaymentMethodListViewModelConsumer implements kh.b_2 {
    public final int classId;
    public final DynamicPaymentMethodListViewModel model;

    public DynamicPaymentMethodListViewModelConsumer(DynamicPaymentMethodListViewModel dynamicPaymentMethodListViewModel, int i) {
        this.classId = i;
        this.model = dynamicPaymentMethodListViewModel;
    }

    @Override
    public final void accept(Object obj) {
        // Id 0 expects an ih.b_2 value, id 1 a Throwable, and 2 or any other id an ObjectNotifier.
        switch (this.classId) {
            case 0:
                DynamicPaymentMethodListViewModel.onLoadingStarted(this.model, (ih.b_2) obj);
                return;
            case 1:
                DynamicPaymentMethodListViewModel.onPaymentMethodsFailed(this.model, (Throwable) obj);
                return;
            default:
                DynamicPaymentMethodListViewModel.onPaymentMethodsReceived(this.model, (ObjectNotifier) obj);
                return;
        }
    }
}
