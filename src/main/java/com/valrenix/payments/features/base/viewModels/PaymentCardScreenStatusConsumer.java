/*
 * Routes emitted values into a PaymentCardScreenViewModel. Type 0 passes a value cast to ih.b_2 to
 * handleSubscription, and any other type passes an ObjectNotifier to handleNotifier. Both handlers
 * are static and receive the view model explicitly.
 */
package com.valrenix.payments.features.base.viewModels;

import com.valrenix.payments.base.usesCases.ObjectNotifier;

public final class PaymentCardScreenStatusConsumer implements kh.b_2 {
    // Selects which view model handler receives the value.
    public final int type;
    public final PaymentCardScreenViewModel viewModel;

    public PaymentCardScreenStatusConsumer(PaymentCardScreenViewModel paymentCardScreenViewModel, int type) {
        this.type = type;
        this.viewModel = paymentCardScreenViewModel;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.type) {
            case 0:
                // The cast fails with ClassCastException if the value is of another class.
                PaymentCardScreenViewModel.handleSubscription(this.viewModel, (ih.b_2) obj);
                return;
            default:
                PaymentCardScreenViewModel.handleNotifier(this.viewModel, (ObjectNotifier) obj);
                return;
        }
    }
}
