/*
 * Feeds RxJava emissions into a DynamicPaymentMethodListView. Depending on the classId given at
 * construction, each value is either a ScreenModelView to render as the payment-method list or a
 * Boolean loading flag.
 */
package com.valrenix.payments.features.payment.ui.views;

import com.valrenix.components.models.ScreenModelView;
import io.reactivex.rxjava3.functions.Consumer;

public final class DynamicPaymentMethodListViewConsumer implements Consumer<Object> {
    public final int classId;
    public final DynamicPaymentMethodListView view;

    public DynamicPaymentMethodListViewConsumer(DynamicPaymentMethodListView dynamicPaymentMethodListView, int i) {
        this.classId = i;
        this.view = dynamicPaymentMethodListView;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.classId) {
            case 0:
                DynamicPaymentMethodListView.renderPaymentMethods(this.view, (ScreenModelView) obj);
                return;
            default:
                // Any id other than 0 takes this branch, which unboxes the value as a Boolean
                // before the view sees it.
                DynamicPaymentMethodListView.handleLoadingChange(this.view, ((Boolean) obj).booleanValue());
                return;
        }
    }
}
