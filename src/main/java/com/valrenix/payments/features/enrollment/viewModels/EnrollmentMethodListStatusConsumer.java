/*
 * Routes emitted values into an EnrollmentMethodListViewModel by type. Type 0 sends an ih.b_2 to
 * handleSubscription, 1 sends a Throwable to handleError, and any other value sends an
 * ObjectNotifier to handleNotifier. Each branch casts the value, so its class must match what that
 * handler expects, or ClassCastException is thrown.
 */
package com.valrenix.payments.features.enrollment.viewModels;

import com.valrenix.payments.base.usesCases.ObjectNotifier;

public final class EnrollmentMethodListStatusConsumer implements kh.b_2 {
    // Selects which view model handler receives the value.
    public final int type;
    public final EnrollmentMethodListViewModel viewModel;

    public EnrollmentMethodListStatusConsumer(EnrollmentMethodListViewModel enrollmentMethodListViewModel, int type) {
        this.type = type;
        this.viewModel = enrollmentMethodListViewModel;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.type) {
            case 0:
                EnrollmentMethodListViewModel.handleSubscription(this.viewModel, (ih.b_2) obj);
                return;
            case 1:
                EnrollmentMethodListViewModel.handleError(this.viewModel, (Throwable) obj);
                return;
            default:
                EnrollmentMethodListViewModel.handleNotifier(this.viewModel, (ObjectNotifier) obj);
                return;
        }
    }
}
