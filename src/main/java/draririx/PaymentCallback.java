/*
 * Routes results from payment, enrollment, card and form requests to static handlers of the
 * matching use case, always together with the StateHolder given at construction. Each instance
 * carries a fixed kind code, and accept switches on it to pick a handler and cast the incoming
 * object to the type that handler takes. Success and failure use separate codes, so one request
 * outcome maps to exactly one kind. When run as a CheckoutTask, the instance ignores its kind and
 * reports a successful event send for the same holder.
 */
package draririx;

import layouts.InteractiveLayout;

import com.valrenix.components.dtos.ScreenDTO;
import com.valrenix.payments.base.usesCases.DynamicGetRequestUseCase;
import com.valrenix.payments.base.usesCases.DynamicPostRequestUseCase;
import com.valrenix.payments.core.useCases.CheckoutSessionConfigUseCaseImpl;
import com.valrenix.payments.core.useCases.GetCardInformationUseCaseImpl;
import com.valrenix.payments.core.useCases.GetInstallmentsInformationUseCaseImpl;
import com.valrenix.payments.core.useCases.GetSdkSettingsUseCaseImpl;
import com.valrenix.payments.core.useCases.GetThreeDSecureSetupUseCaseImpl;
import com.valrenix.payments.core.useCases.SendEventsUseCaseImpl;
import com.valrenix.payments.core.useCases.UpdateSDKConfigurationUseCaseImpl;
import com.valrenix.payments.features.enrollment.models.Enrollment;
import com.valrenix.payments.features.enrollment.useCases.CancelEnrollmentUseCaseImpl;
import com.valrenix.payments.features.enrollment.useCases.EnrollmentCardUseCase;
import com.valrenix.payments.features.enrollment.useCases.EnrollmentStateUseCase;
import com.valrenix.payments.features.payment.useCases.CreateOneTimeTokenUseCaseImpl;
import com.valrenix.payments.features.payment.useCases.GetDynamicFormUseCaseImpl;
import com.valrenix.payments.features.payment.useCases.GetDynamicSdkPaymentMethodsUseCase;
import com.valrenix.payments.features.payment.useCases.GetEnrollmentMethodsUseCaseImpl;
import com.valrenix.payments.features.payment.useCases.GetPaymentInformationUseCaseImpl;
import com.valrenix.payments.features.payment.useCases.GetPaymentMethodsUseCaseImpl;
import com.valrenix.payments.network.services.cardIIn.models.IINInformationDTO;
import com.valrenix.payments.network.services.cardIIn.models.InstallmentsModel;
import com.valrenix.payments.network.services.enrollment.models.EnrollmentMethodDTOResponseApi;
import com.valrenix.payments.network.services.payments.models.PaymentMethodDTO;
import com.valrenix.payments.network.services.payments.models.PaymentMethodDTOResponse;
import com.valrenix.payments.network.services.payments.models.TokenDTO;

import java.io.IOException;

import tasks.CheckoutTask;
import tasks.RendererCallback;

import org.json.JSONException;

import state.StateHolder;

public final class PaymentCallback implements RendererCallback, CheckoutTask {
    /**
     * Fixed per instance; it alone decides which handler accept calls and which type obj is cast
     * to.
     */
    public final int kind;
    /**
     * Passed as the first argument to every handler in accept and to the event-send notifier in
     * run.
     */
    public final StateHolder target;

    /**
     * The holder comes first and the kind code second, the reverse of the field order.
     */
    public PaymentCallback(StateHolder sth, int i) {
        this.kind = i;
        this.target = sth;
    }

    @Override
    public void accept(Object obj) throws IOException, JSONException {
        StateHolder sth = this.target;
        switch (this.kind) {
            // Codes 0 to 3 serve the generic dynamic GET and POST requests, both of which hand an
            // InteractiveLayout to their success handler.
            case 0:
                DynamicGetRequestUseCase.onSuccess(sth, (InteractiveLayout) obj);
                return;
            case 1:
                DynamicGetRequestUseCase.onError(sth, (Throwable) obj);
                return;
            case 2:
                DynamicPostRequestUseCase.onSuccess(sth, (InteractiveLayout) obj);
                return;
            case 3:
                DynamicPostRequestUseCase.onError(sth, (Throwable) obj);
                return;
            // Session config, SDK settings, ThreeDSecure setup and SDK configuration update (kinds
            // 4, 9, 10 and 12) have only an error code here.
            case 4:
                CheckoutSessionConfigUseCaseImpl.onSessionConfigError(sth, (Throwable) obj);
                return;
            case 5:
                GetCardInformationUseCaseImpl.onCardInformationReceived(sth, (IINInformationDTO) obj);
                return;
            case 6:
                GetCardInformationUseCaseImpl.onCardInformationError(sth, (Throwable) obj);
                return;
            case 7:
                GetInstallmentsInformationUseCaseImpl.onInstallmentsReceived(sth, (InstallmentsModel) obj);
                return;
            case 8:
                GetInstallmentsInformationUseCaseImpl.onInstallmentsError(sth, (Throwable) obj);
                return;
            case 9:
                GetSdkSettingsUseCaseImpl.notifyError(sth, (Throwable) obj);
                return;
            case 10:
                GetThreeDSecureSetupUseCaseImpl.notifyError(sth, (Throwable) obj);
                return;
            case 12:
                UpdateSDKConfigurationUseCaseImpl.notifyError(sth, (Throwable) obj);
                return;
            // Kinds 13 to 18 cover enrollment cancel, card enrollment and enrollment state, each
            // success carrying an Enrollment.
            case 13:
                CancelEnrollmentUseCaseImpl.notifySuccess(sth, (Enrollment) obj);
                return;
            case 14:
                CancelEnrollmentUseCaseImpl.notifyError(sth, (Throwable) obj);
                return;
            case 15:
                EnrollmentCardUseCase.notifySuccess(sth, (Enrollment) obj);
                return;
            case 16:
                EnrollmentCardUseCase.notifyError(sth, (Throwable) obj);
                return;
            case 17:
                EnrollmentStateUseCase.notifyInvokeSuccess(sth, (Enrollment) obj);
                return;
            case 18:
                EnrollmentStateUseCase.notifyInvokeError(sth, (Throwable) obj);
                return;
            // A successful one-time token request delivers a TokenDTO; kind 20 carries its
            // failure.
            case 19:
                CreateOneTimeTokenUseCaseImpl.onTokenCreated(sth, (TokenDTO) obj);
                return;
            case 20:
                CreateOneTimeTokenUseCaseImpl.onTokenFailed(sth, (Throwable) obj);
                return;
            // Dynamic forms and dynamic SDK payment methods both deliver a ScreenDTO on success.
            case 21:
                GetDynamicFormUseCaseImpl.onSuccess(sth, (ScreenDTO) obj);
                return;
            case 22:
                GetDynamicFormUseCaseImpl.onError(sth, (Throwable) obj);
                return;
            case 23:
                GetDynamicSdkPaymentMethodsUseCase.onSuccess(sth, (ScreenDTO) obj);
                return;
            case 24:
                GetDynamicSdkPaymentMethodsUseCase.onError(sth, (Throwable) obj);
                return;
            // Enrollment methods and payment information (kinds 25 to 28) follow the same
            // success-then-error pairing.
            case 25:
                GetEnrollmentMethodsUseCaseImpl.onSuccess(sth, (EnrollmentMethodDTOResponseApi) obj);
                return;
            case 26:
                GetEnrollmentMethodsUseCaseImpl.onError(sth, (Throwable) obj);
                return;
            case 27:
                GetPaymentInformationUseCaseImpl.onSuccess(sth, (PaymentMethodDTO) obj);
                return;
            case 28:
                GetPaymentInformationUseCaseImpl.onError(sth, (Throwable) obj);
                return;
            // Every code not matched above, including 11, negatives and anything over 28, lands
            // here as a payment-methods success, so obj must then be a PaymentMethodDTOResponse.
            default:
                GetPaymentMethodsUseCaseImpl.onSuccess(sth, (PaymentMethodDTOResponse) obj);
                return;
        }
    }

    @Override
    public void run() {
        SendEventsUseCaseImpl.notifySendSuccess(this.target);
    }
}
