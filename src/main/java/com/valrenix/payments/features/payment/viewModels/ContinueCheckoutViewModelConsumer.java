/*
 * Acts both as a value receiver and as a no-argument action for ContinueCheckoutViewModel, sending
 * each call to one static model handler picked by the classId set at construction. accept covers
 * loading, errors and notifications for the expire, complete-payment, HTML and payment-status
 * requests. run covers the retries.
 */
package com.valrenix.payments.features.payment.viewModels;

import com.valrenix.payments.base.usesCases.ObjectNotifier;

public final class ContinueCheckoutViewModelConsumer implements kh.b_2, kh.a_2 {
    public final int classId;
    public final ContinueCheckoutViewModel model;

    public ContinueCheckoutViewModelConsumer(ContinueCheckoutViewModel continueCheckoutViewModel, int i) {
        this.classId = i;
        this.model = continueCheckoutViewModel;
    }

    @Override
    public void accept(Object obj) {
        // Ids 0, 1, 6 and 8 take an ih.b_2 value for expire, complete, HTML and status loading; 3,
        // 5 and 7 take a Throwable; 9 takes an ObjectNotifier; any remaining id reports a status
        // error.
        switch (this.classId) {
            case 0:
                ContinueCheckoutViewModel.setExpireLoading(this.model, (ih.b_2) obj);
                return;
            case 1:
                ContinueCheckoutViewModel.setCompletePaymentLoading(this.model, (ih.b_2) obj);
                return;
            case 3:
                ContinueCheckoutViewModel.handleCompleteError(this.model, (Throwable) obj);
                return;
            case 5:
                ContinueCheckoutViewModel.handleExpireError(this.model, (Throwable) obj);
                return;
            case 6:
                ContinueCheckoutViewModel.setHtmlRequestLoading(this.model, (ih.b_2) obj);
                return;
            case 7:
                ContinueCheckoutViewModel.handleHtmlError(this.model, (Throwable) obj);
                return;
            case 8:
                ContinueCheckoutViewModel.setPaymentStatusLoading(this.model, (ih.b_2) obj);
                return;
            case 9:
                ContinueCheckoutViewModel.notifyPaymentFlow(this.model, (ObjectNotifier) obj);
                return;
            default:
                ContinueCheckoutViewModel.reportStatusError(this.model, (Throwable) obj);
                return;
        }
    }

    @Override
    public void run() {
        // Only id 2 retries after expiry; every other id retries the payment status.
        switch (this.classId) {
            case 2:
                ContinueCheckoutViewModel.retryAfterExpire(this.model);
                return;
            default:
                ContinueCheckoutViewModel.retryPaymentStatus(this.model);
                return;
        }
    }
}
