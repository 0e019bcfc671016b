/*
 * Passes values to a PaymentMethodListView: id 0 draws a List as the payment methods through the
 * view's instance method. Any other id sets loading from a Boolean.
 */
package com.valrenix.payments.features.payment.ui.views;

import java.util.List;

public final class PaymentMethodListViewConsumer implements kh.b_2 {
    public final int classId;
    public final PaymentMethodListView view;

    public PaymentMethodListViewConsumer(PaymentMethodListView paymentMethodListView, int i) {
        this.classId = i;
        this.view = paymentMethodListView;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.classId) {
            case 0:
                this.view.drawPaymentMethods$Yuno_release((List) obj);
                return;
            default:
                PaymentMethodListView.setLoading(this.view, ((Boolean) obj).booleanValue());
                return;
        }
    }
}
