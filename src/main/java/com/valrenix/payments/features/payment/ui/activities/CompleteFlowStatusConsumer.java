/*
 * Routes values from the payment flow into static CompleteFlowActivity handlers by type. Type 0
 * takes a PaymentViewState, 1 takes a PaymentActionEnrolledCard, and any other value takes a
 * ContinueCheckoutViewState. The activity captured at construction is passed to each handler, and
 * the value is cast to the class that handler expects, so a mismatch throws ClassCastException.
 */
package com.valrenix.payments.features.payment.ui.activities;

import com.valrenix.payments.features.payment.models.PaymentActionEnrolledCard;
import com.valrenix.payments.features.payment.viewModels.ContinueCheckoutViewState;
import com.valrenix.payments.features.payment.viewModels.PaymentViewState;

public final class CompleteFlowStatusConsumer implements kh.b_2 {
    // Selects which activity handler receives the value.
    public final int type;
    public final CompleteFlowActivity activity;

    public CompleteFlowStatusConsumer(CompleteFlowActivity completeFlowActivity, int type) {
        this.type = type;
        this.activity = completeFlowActivity;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.type) {
            case 0:
                CompleteFlowActivity.handlePaymentViewState(this.activity, (PaymentViewState) obj);
                return;
            case 1:
                CompleteFlowActivity.handleEnrolledCardAction(this.activity, (PaymentActionEnrolledCard) obj);
                return;
            default:
                CompleteFlowActivity.handleContinueCheckoutViewState(this.activity, (ContinueCheckoutViewState) obj);
                return;
        }
    }
}
