/*
 * Sends a click on the card CVV screen to its continue or back handler, chosen by the classId
 * given to the constructor, passing the screen and the view.
 */
package com.valrenix.payments.features.payment.ui.screens;

import android.view.View;

public final class PaymentCardCvvClickListener implements View.OnClickListener {
    public final int classId;
    public final PaymentCardCvvScreen screen;

    public PaymentCardCvvClickListener(PaymentCardCvvScreen paymentCardCvvScreen, int i) {
        this.classId = i;
        this.screen = paymentCardCvvScreen;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Id 0 continues; any other id, such as 1, goes back.
        switch (this.classId) {
            case 0:
                PaymentCardCvvScreen.onContinueClick(this.screen, view);
                return;
            default:
                PaymentCardCvvScreen.onBackClick(this.screen, view);
                return;
        }
    }
}
