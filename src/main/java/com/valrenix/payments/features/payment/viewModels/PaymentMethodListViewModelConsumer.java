/*
 * Hands values to PaymentMethodListViewModel, one static handler per classId set at construction.
 * A handler marks loading start, records a failure, or takes the received payment methods.
 */
package com.valrenix.payments.features.payment.viewModels;

import com.valrenix.payments.base.usesCases.ObjectNotifier;

public final class PaymentMethodListViewModelConsumer implements kh.b_2 {
    public final int classId;
    public final PaymentMethodListViewModel model;

    public PaymentMethodListViewModelConsumer(PaymentMethodListViewModel paymentMethodListViewModel, int i) {
        this.classId = i;
        this.model = paymentMethodListViewModel;
    }

    @Override
    public final void accept(Object obj) {
        // Id 0 expects an ih.b_2 value, id 1 a Throwable, and 2 or any other id an ObjectNotifier.
        switch (this.classId) {
            case 0:
                PaymentMethodListViewModel.onLoadingStarted(this.model, (ih.b_2) obj);
                return;
            case 1:
                PaymentMethodListViewModel.onLoadingFailed(this.model, (Throwable) obj);
                return;
            default:
                PaymentMethodListViewModel.onPaymentMethodsReceived(this.model, (ObjectNotifier) obj);
                return;
        }
    }
}
