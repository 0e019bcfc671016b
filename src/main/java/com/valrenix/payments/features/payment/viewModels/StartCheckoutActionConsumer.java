/*
 * Delivers ObjectNotifier values to StartCheckoutViewModel together with a FocusChangeListener
 * captured at construction, so the model's handler gets both. Id 0 targets the SDK-settings
 * handler, and any other id targets the SDK-config handler.
 */
package com.valrenix.payments.features.payment.viewModels;

import com.valrenix.payments.base.usesCases.ObjectNotifier;

import listeners.FocusChangeListener;

public final class StartCheckoutActionConsumer implements kh.b_2 {
    public final int classId;
    public final StartCheckoutViewModel model;
    public final FocusChangeListener focusChangeListener;

    public StartCheckoutActionConsumer(StartCheckoutViewModel startCheckoutViewModel, FocusChangeListener focusChangeListener, int i) {
        this.classId = i;
        this.model = startCheckoutViewModel;
        this.focusChangeListener = focusChangeListener;
    }

    @Override
    public final void accept(Object obj) {
        // Both branches cast to ObjectNotifier, so the ids differ only in which handler is
        // reached.
        switch (this.classId) {
            case 0:
                StartCheckoutViewModel.onSdkSettingsNotified(this.model, this.focusChangeListener, (ObjectNotifier) obj);
                return;
            default:
                StartCheckoutViewModel.onSdkConfigNotified(this.model, this.focusChangeListener, (ObjectNotifier) obj);
                return;
        }
    }
}
