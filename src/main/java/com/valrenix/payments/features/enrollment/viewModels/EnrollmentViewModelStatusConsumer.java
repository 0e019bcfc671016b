/*
 * Dispatches values emitted to an EnrollmentViewModel into twelve static handlers, selected by
 * type. Types 0, 3, 4, 7 and 10 take a Throwable. Types 1, 5 and 8, plus any unlisted value, take
 * an ih.b_2. Types 2, 6 and 9 take an ObjectNotifier. Each cast must match the class of the
 * emitted value, or ClassCastException is thrown.
 */
package com.valrenix.payments.features.enrollment.viewModels;

import com.valrenix.payments.base.usesCases.ObjectNotifier;

public final class EnrollmentViewModelStatusConsumer implements kh.b_2 {
    // Selects which view model handler receives the value.
    public final int type;
    public final EnrollmentViewModel viewModel;

    public EnrollmentViewModelStatusConsumer(EnrollmentViewModel enrollmentViewModel, int type) {
        this.type = type;
        this.viewModel = enrollmentViewModel;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.type) {
            case 0:
                EnrollmentViewModel.handleFirstError(this.viewModel, (Throwable) obj);
                return;
            case 1:
                EnrollmentViewModel.handleFirstSubscription(this.viewModel, (ih.b_2) obj);
                return;
            case 2:
                EnrollmentViewModel.handleFirstNotifier(this.viewModel, (ObjectNotifier) obj);
                return;
            case 3:
                EnrollmentViewModel.handleSecondError(this.viewModel, (Throwable) obj);
                return;
            case 4:
                EnrollmentViewModel.handleThirdError(this.viewModel, (Throwable) obj);
                return;
            case 5:
                EnrollmentViewModel.handleSecondSubscription(this.viewModel, (ih.b_2) obj);
                return;
            case 6:
                EnrollmentViewModel.handleSecondNotifier(this.viewModel, (ObjectNotifier) obj);
                return;
            case 7:
                EnrollmentViewModel.handleFourthError(this.viewModel, (Throwable) obj);
                return;
            case 8:
                EnrollmentViewModel.handleThirdSubscription(this.viewModel, (ih.b_2) obj);
                return;
            case 9:
                EnrollmentViewModel.handleThirdNotifier(this.viewModel, (ObjectNotifier) obj);
                return;
            case 10:
                EnrollmentViewModel.handleFifthError(this.viewModel, (Throwable) obj);
                return;
            // Reaches handleFourthSubscription for 11 and for every unlisted value, including
            // negatives, so a new handler needs its own case above this one.
            default:
                EnrollmentViewModel.handleFourthSubscription(this.viewModel, (ih.b_2) obj);
                return;
        }
    }
}
