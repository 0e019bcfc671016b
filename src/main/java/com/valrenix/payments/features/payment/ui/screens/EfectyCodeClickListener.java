/*
 * Routes a click on an Efecty code screen to one of two static screen handlers, picked by a
 * classId fixed at construction, which receives the stored payment code, the screen and the
 * clicked view.
 */
package com.valrenix.payments.features.payment.ui.screens;

import android.view.View;

import com.valrenix.payments.features.payment.models.PaymentActionCode;

public final class EfectyCodeClickListener implements View.OnClickListener {
    public final int classId;
    public final PaymentActionCode code;
    public final EfectyCodeScreen screen;

    public EfectyCodeClickListener(PaymentActionCode paymentActionCode, EfectyCodeScreen efectyCodeScreen, int i) {
        this.classId = i;
        this.code = paymentActionCode;
        this.screen = efectyCodeScreen;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only id 0 copies the code; any other id, such as 1 or 7, falls through to the
        // copy-reference handler.
        switch (this.classId) {
            case 0:
                EfectyCodeScreen.onCopyCodeClick(this.code, this.screen, view);
                return;
            default:
                EfectyCodeScreen.onCopyReferenceClick(this.code, this.screen, view);
                return;
        }
    }
}
