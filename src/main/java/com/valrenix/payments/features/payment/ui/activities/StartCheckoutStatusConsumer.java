/*
 * Routes emitted values into static StartCheckoutActivity handlers by type. Type 0 takes a
 * PaymentViewState, 1 takes a PaymentActionEnrolledCard, 2 takes a Boolean for handleFirstFlag,
 * and any other value takes a Boolean for handleSecondFlag. The stored activity goes to each
 * handler along with the cast value.
 */
package com.valrenix.payments.features.payment.ui.activities;

import com.valrenix.payments.features.payment.models.PaymentActionEnrolledCard;
import com.valrenix.payments.features.payment.viewModels.PaymentViewState;

public final class StartCheckoutStatusConsumer implements kh.b_2 {
    // Selects which activity handler receives the value.
    public final int type;
    public final StartCheckoutActivity activity;

    public StartCheckoutStatusConsumer(StartCheckoutActivity startCheckoutActivity, int type) {
        this.type = type;
        this.activity = startCheckoutActivity;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.type) {
            case 0:
                StartCheckoutActivity.handlePaymentViewState(this.activity, (PaymentViewState) obj);
                return;
            case 1:
                StartCheckoutActivity.handleEnrolledCardAction(this.activity, (PaymentActionEnrolledCard) obj);
                return;
            case 2:
                // Casting null to Boolean succeeds, so a null value reaches the handler as it is.
                StartCheckoutActivity.handleFirstFlag(this.activity, (Boolean) obj);
                return;
            default:
                StartCheckoutActivity.handleSecondFlag(this.activity, (Boolean) obj);
                return;
        }
    }
}
