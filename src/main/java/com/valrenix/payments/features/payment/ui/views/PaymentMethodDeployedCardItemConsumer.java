/*
 * Applies status values to a deployed card item. Id 0 treats each value as a CardScreenStatus, and
 * any other id treats it as an InstallmentStatus, each going to the matching static handler
 * together with the stored item.
 */
package com.valrenix.payments.features.payment.ui.views;

import com.valrenix.payments.features.base.ui.screens.CardScreenStatus;
import com.valrenix.payments.features.base.ui.screens.InstallmentStatus;

public final class PaymentMethodDeployedCardItemConsumer implements kh.b_2 {
    public final int classId;
    public final PaymentMethodDeployedCardItem item;

    public PaymentMethodDeployedCardItemConsumer(PaymentMethodDeployedCardItem paymentMethodDeployedCardItem, int i) {
        this.classId = i;
        this.item = paymentMethodDeployedCardItem;
    }

    @Override
    public final void accept(Object obj) {
        // The id must match the emitted type, since each branch casts before calling its handler.
        switch (this.classId) {
            case 0:
                PaymentMethodDeployedCardItem.handleCardStatus(this.item, (CardScreenStatus) obj);
                return;
            default:
                PaymentMethodDeployedCardItem.handleInstallmentStatus(this.item, (InstallmentStatus) obj);
                return;
        }
    }
}
