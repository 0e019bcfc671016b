/*
 * Sends a click on the card form screen to its continue or close handler, chosen by the classId
 * given to the constructor, passing the screen and the view.
 */
package com.valrenix.payments.features.payment.ui.screens;

import android.view.View;

public final class PaymentCardFormClickListener implements View.OnClickListener {
    public final int classId;
    public final PaymentCardFormScreen screen;

    public PaymentCardFormClickListener(PaymentCardFormScreen paymentCardFormScreen, int i) {
        this.classId = i;
        this.screen = paymentCardFormScreen;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Id 0 continues; any other id, such as 1, closes the form.
        switch (this.classId) {
            case 0:
                PaymentCardFormScreen.onContinueClick(this.screen, view);
                return;
            default:
                PaymentCardFormScreen.onCloseClick(this.screen, view);
                return;
        }
    }
}
