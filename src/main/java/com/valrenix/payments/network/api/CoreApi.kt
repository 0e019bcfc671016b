/*
 * Exposes the core service calls as Rx types, each routed through BaseApi.subscribe: SDK
 * configuration, checkout session config, SDK settings, event reporting and 3-D Secure setup. The
 * main-thread check in subscribe runs when a method here is called, not when the result is
 * subscribed. So a Single built on the main thread gets subscribeOn(io) even if it is subscribed
 * later from another thread.
 */
package com.valrenix.payments.network.api

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

import com.valrenix.payments.network.services.core.CoreServices
import com.valrenix.payments.network.services.core.models.CardInformationThreeDSecureDTO
import com.valrenix.payments.network.services.core.models.CheckoutSessionConfigDTO
import com.valrenix.payments.network.services.core.models.EventsBodyDTO
import com.valrenix.payments.network.services.core.models.SDKInformationDTO
import com.valrenix.payments.network.services.core.models.SdkSettingsDTO
import com.valrenix.payments.network.services.core.models.ThreeDSecureSetupDTO
class CoreApi(
    private val services: CoreServices
) : BaseApi() {

    fun getConfiguration(scheduler: Scheduler? = null): Single<SDKInformationDTO> {
        return subscribe(services.configurationService(), scheduler)
    }

    /**
     * paymentMethodType defaults to null and is passed to the service unchanged.
     */
    fun getCheckoutSessionConfig(
        checkoutSession: String,
        paymentMethodType: String? = null,
        scheduler: Scheduler? = null
    ): Single<CheckoutSessionConfigDTO> {
        return subscribe(services.getCheckoutSessionConfig(checkoutSession, paymentMethodType), scheduler)
    }

    fun getSdkSettings(
        checkoutSession: String,
        scheduler: Scheduler? = null
    ): Single<SdkSettingsDTO> {
        return subscribe(services.getSdkSettings(checkoutSession), scheduler)
    }

    /**
     * Returns a Completable, so callers learn only whether the events call finished or failed, and
     * no response body reaches them.
     */
    fun sendEvents(
        events: EventsBodyDTO,
        scheduler: Scheduler? = null
    ): Completable {
        return subscribe(services.sendEvents(events), scheduler)
    }

    fun getThreeDSecureSetup(
        checkoutSession: String,
        cardInformation: CardInformationThreeDSecureDTO,
        scheduler: Scheduler? = null
    ): Single<ThreeDSecureSetupDTO> {
        return subscribe(services.getThreeDSecureSetup(checkoutSession, cardInformation), scheduler)
    }

}
