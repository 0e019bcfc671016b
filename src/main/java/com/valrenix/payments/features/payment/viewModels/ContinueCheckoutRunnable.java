/*
 * Runs one of two ContinueCheckoutViewModel actions when executed. Id 0 calls retryHasToRefresh on
 * the model, and any other id calls the page-finish handler of the model's socket message listener
 * adapter.
 */
package com.valrenix.payments.features.payment.viewModels;

public final class ContinueCheckoutRunnable implements Runnable {
    public final int classId;
    public final ContinueCheckoutViewModel model;

    public ContinueCheckoutRunnable(ContinueCheckoutViewModel continueCheckoutViewModel, int i) {
        this.classId = i;
        this.model = continueCheckoutViewModel;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.classId) {
            case 0:
                ContinueCheckoutViewModel.retryHasToRefresh(this.model);
                return;
            default:
                ContinueCheckoutViewModel$socketMessageListenerAdapter$1.OnPageFinish(this.model);
                return;
        }
    }
}
