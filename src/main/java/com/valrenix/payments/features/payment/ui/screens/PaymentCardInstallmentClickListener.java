/*
 * Sends a click on the card installment screen to its back or continue handler, chosen by the
 * classId given to the constructor, passing the screen and the view.
 */
package com.valrenix.payments.features.payment.ui.screens;

import android.view.View;

public final class PaymentCardInstallmentClickListener implements View.OnClickListener {
    public final int classId;
    public final PaymentCardInstallmentScreen screen;

    public PaymentCardInstallmentClickListener(PaymentCardInstallmentScreen paymentCardInstallmentScreen, int i) {
        this.classId = i;
        this.screen = paymentCardInstallmentScreen;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The order differs from the CVV and form listeners: here id 0 goes back, and any other id
        // continues.
        switch (this.classId) {
            case 0:
                PaymentCardInstallmentScreen.onBackClick(this.screen, view);
                return;
            default:
                PaymentCardInstallmentScreen.onContinueClick(this.screen, view);
                return;
        }
    }
}
