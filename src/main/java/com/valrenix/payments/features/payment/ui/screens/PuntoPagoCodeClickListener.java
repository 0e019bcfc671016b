/*
 * Routes a click on a PuntoPago code screen to one of two static screen handlers. The handler is
 * picked by a classId fixed at construction, and it receives the stored payment code, the screen
 * and the clicked view.
 */
package com.valrenix.payments.features.payment.ui.screens;

import android.view.View;

import com.valrenix.payments.features.payment.models.PaymentActionCode;

public final class PuntoPagoCodeClickListener implements View.OnClickListener {
    public final int classId;
    public final PaymentActionCode code;
    public final PuntoPagoCodeScreen screen;

    public PuntoPagoCodeClickListener(PaymentActionCode paymentActionCode, PuntoPagoCodeScreen puntoPagoCodeScreen, int i) {
        this.classId = i;
        this.code = paymentActionCode;
        this.screen = puntoPagoCodeScreen;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only id 0 copies the code; any other id, such as 1 or 7, falls through to the
        // copy-reference handler.
        switch (this.classId) {
            case 0:
                PuntoPagoCodeScreen.onCopyCodeClick(this.code, this.screen, view);
                return;
            default:
                PuntoPagoCodeScreen.onCopyReferenceClick(this.code, this.screen, view);
                return;
        }
    }
}
