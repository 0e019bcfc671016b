/*
 * Runs one of two EnrollmentViewModel tasks when executed. Type 0 calls runTask, and any other
 * value calls handleSocketMessage on the socket message listener adapter class. Both calls receive
 * the view model stored at construction.
 */
package com.valrenix.payments.features.enrollment.viewModels;

public final class EnrollmentViewModelRunnable implements Runnable {
    // Selects which task runs.
    public final int type;
    public final EnrollmentViewModel viewModel;

    public EnrollmentViewModelRunnable(EnrollmentViewModel enrollmentViewModel, int type) {
        this.type = type;
        this.viewModel = enrollmentViewModel;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                EnrollmentViewModel.runTask(this.viewModel);
                return;
            default:
                EnrollmentViewModel$socketMessageListenerAdapter$1.handleSocketMessage(this.viewModel);
                return;
        }
    }
}
