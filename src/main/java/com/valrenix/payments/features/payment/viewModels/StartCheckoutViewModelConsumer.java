/*
 * Dispatches values from StartCheckoutViewModel's requests back into the model through sixteen
 * static handlers, the classId from the constructor choosing one. They cover SDK settings and
 * config, payment start, ThreeDs setup, checkout-session config, the PSE bank list, payment and
 * installments information, and forwarded notifications. Most request families have a handler
 * taking an ih.b_2 value and one taking a Throwable, so each consumer must be built with the id
 * whose cast matches what it will receive.
 */
package com.valrenix.payments.features.payment.viewModels;

import com.valrenix.payments.base.usesCases.ObjectNotifier;

public final class StartCheckoutViewModelConsumer implements kh.b_2 {
    public final int classId;
    public final StartCheckoutViewModel model;

    public StartCheckoutViewModelConsumer(StartCheckoutViewModel startCheckoutViewModel, int i) {
        this.classId = i;
        this.model = startCheckoutViewModel;
    }

    @Override
    public final void accept(Object obj) {
        // Ids 0 to 14 are listed; 15 and any other id, negative ones included, reach the
        // installments-information handler with an ih.b_2 value.
        switch (this.classId) {
            case 0:
                StartCheckoutViewModel.onSdkSettingsStatus(this.model, (ih.b_2) obj);
                return;
            case 1:
                StartCheckoutViewModel.onStartPaymentStatus(this.model, (ih.b_2) obj);
                return;
            // Ids 2 and 13 carry ObjectNotifier values for the payment-flow and required-fields
            // forwarding handlers.
            case 2:
                StartCheckoutViewModel.forwardPaymentFlowNotified(this.model, (ObjectNotifier) obj);
                return;
            case 3:
                StartCheckoutViewModel.onStartPaymentError(this.model, (Throwable) obj);
                return;
            case 4:
                StartCheckoutViewModel.onThreeDsSetupStatus(this.model, (ih.b_2) obj);
                return;
            case 5:
                StartCheckoutViewModel.onThreeDsSetupError(this.model, (Throwable) obj);
                return;
            case 6:
                StartCheckoutViewModel.onConfigCheckoutSessionStatus(this.model, (ih.b_2) obj);
                return;
            case 7:
                StartCheckoutViewModel.onConfigCheckoutSessionError(this.model, (Throwable) obj);
                return;
            case 8:
                StartCheckoutViewModel.onPseBanksListStatus(this.model, (ih.b_2) obj);
                return;
            case 9:
                StartCheckoutViewModel.onPseBanksListError(this.model, (Throwable) obj);
                return;
            case 10:
                StartCheckoutViewModel.onSdkConfigStatus(this.model, (ih.b_2) obj);
                return;
            case 11:
                StartCheckoutViewModel.onSdkConfigError(this.model, (Throwable) obj);
                return;
            case 12:
                StartCheckoutViewModel.onPaymentInformationStatus(this.model, (ih.b_2) obj);
                return;
            case 13:
                StartCheckoutViewModel.forwardRequiredFieldsNotified(this.model, (ObjectNotifier) obj);
                return;
            case 14:
                StartCheckoutViewModel.onPaymentInformationError(this.model, (Throwable) obj);
                return;
            default:
                StartCheckoutViewModel.onInstallmentsInformationStatus(this.model, (ih.b_2) obj);
                return;
        }
    }
}
