/*
 * Forwards a click to CashCodeScreen's payment-button handler or to its instructions handler,
 * chosen by the classId set in the constructor, passing the screen and the clicked view.
 */
package com.valrenix.payments.features.payment.ui.screens;

import android.view.View;

public final class CashCodeClickListener implements View.OnClickListener {
    public final int classId;
    public final CashCodeScreen screen;

    public CashCodeClickListener(CashCodeScreen cashCodeScreen, int i) {
        this.classId = i;
        this.screen = cashCodeScreen;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Id 0 means the payment button; every other id opens the instructions.
        switch (this.classId) {
            case 0:
                CashCodeScreen.onPaymentButtonClick(this.screen, view);
                return;
            default:
                CashCodeScreen.onInstructionsClick(this.screen, view);
                return;
        }
    }
}
