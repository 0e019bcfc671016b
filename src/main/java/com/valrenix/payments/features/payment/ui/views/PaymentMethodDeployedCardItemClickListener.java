/*
 * Routes a click on a deployed card item either to its card-item handler or to its installment
 * handler, chosen by the classId fixed at construction, passing the item and the view.
 */
package com.valrenix.payments.features.payment.ui.views;

import android.view.View;

public final class PaymentMethodDeployedCardItemClickListener implements View.OnClickListener {
    public final int classId;
    public final PaymentMethodDeployedCardItem item;

    public PaymentMethodDeployedCardItemClickListener(PaymentMethodDeployedCardItem paymentMethodDeployedCardItem, int i) {
        this.classId = i;
        this.item = paymentMethodDeployedCardItem;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Id 0 handles the card itself; any other id, such as 1, handles the installment control.
        switch (this.classId) {
            case 0:
                PaymentMethodDeployedCardItem.onCardItemClick(this.item, view);
                return;
            default:
                PaymentMethodDeployedCardItem.onInstallmentClick(this.item, view);
                return;
        }
    }
}
