/*
 * Routes a click on a PagoAlPaso code screen to one of two static screen handlers. The handler is
 * picked by a classId fixed at construction, and it receives the stored payment code, the screen
 * and the clicked view.
 */
package com.valrenix.payments.features.payment.ui.screens;

import android.view.View;

import com.valrenix.payments.features.payment.models.PaymentActionCode;

public final class PagoAlPasoCodeClickListener implements View.OnClickListener {
    public final int classId;
    public final PaymentActionCode code;
    public final PagoAlPasoCodeScreen screen;

    public PagoAlPasoCodeClickListener(PaymentActionCode paymentActionCode, PagoAlPasoCodeScreen pagoAlPasoCodeScreen, int i) {
        this.classId = i;
        this.code = paymentActionCode;
        this.screen = pagoAlPasoCodeScreen;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only id 0 copies the code; any other id, such as 1 or 7, falls through to the
        // copy-reference handler.
        switch (this.classId) {
            case 0:
                PagoAlPasoCodeScreen.onCopyCodeClick(this.code, this.screen, view);
                return;
            default:
                PagoAlPasoCodeScreen.onCopyReferenceClick(this.code, this.screen, view);
                return;
        }
    }
}
