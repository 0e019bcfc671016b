/*
 * Sends clicks to view-click handlers spread over CardFormScreen, CardStepScreen,
 * CustomerFormScreen and the deployed card item, and each handler receives the same stored handler
 * object and the clicked view. Types 0 and 1 go to the card form and card step screens, 2 and 3 go
 * to the two customer form handlers, and any other value goes to the deployed card item.
 */
package com.valrenix.payments.features.base.ui.screens;

import android.view.View;

import com.valrenix.payments.features.payment.ui.views.PaymentMethodDeployedCardItem;

import zf.k;

public final class PaymentScreenClickListener implements android.view.View.OnClickListener {
    // Selects which screen handler the click is forwarded to.
    public final int type;
    public final k handler;

    public PaymentScreenClickListener(k handler, int type) {
        this.type = type;
        this.handler = handler;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                CardFormScreen.onViewClick(this.handler, view);
                return;
            case 1:
                CardStepScreen.onViewClick(this.handler, view);
                return;
            case 2:
                CustomerFormScreen.onFirstViewClick(this.handler, view);
                return;
            case 3:
                CustomerFormScreen.onSecondViewClick(this.handler, view);
                return;
            default:
                PaymentMethodDeployedCardItem.onViewClick(this.handler, view);
                return;
        }
    }
}
