package com.valrenix.payments.network.services.core

import com.valrenix.payments.network.services.core.models.CardInformationThreeDSecureDTO
import com.valrenix.payments.network.services.core.models.CheckoutSessionConfigDTO
import com.valrenix.payments.network.services.core.models.EventsBodyDTO
import com.valrenix.payments.network.services.core.models.SDKInformationDTO
import com.valrenix.payments.network.services.core.models.SdkSettingsDTO
import com.valrenix.payments.network.services.core.models.ThreeDSecureSetupDTO

import gh.b_2
import gh.j_2

import hk.a_2
import hk.f_2
import hk.o_2
import hk.s_2
import hk.t_2

/**
 * Each path placeholder {checkout_session} is filled from the parameter tagged
 * s_2("checkout_session"); rename both together.
 */
internal interface CoreServices {

    /**
     * This path has neither a leading slash nor the /v1 prefix the other paths carry.
     */
    @f_2("country-data")
    fun configurationService(): j_2<SDKInformationDTO>

    @o_2("/v1/sdk/event-log/publish")
    fun sendEvents(@a_2 events: EventsBodyDTO): b_2

    /**
     * The body type is nullable, so callers must handle a missing config.
     */
    @f_2("/v1/sdk/checkout/sessions/{checkout_session}/config")
    fun getCheckoutSessionConfig(
        @s_2("checkout_session") checkoutSession: String,
        @t_2("payment_method_type") paymentMethodType: String
    ): j_2<CheckoutSessionConfigDTO?>

    /**
     * The result is nullable, so callers must handle an absent setup.
     */
    @o_2("sdk/checkout/sessions/{checkout_session}/three-d-secure/setups")
    fun getThreeDSecureSetup(
        @s_2("checkout_session") checkoutSession: String,
        @a_2 cardDTO: CardInformationThreeDSecureDTO) : j_2<ThreeDSecureSetupDTO?>

    @f_2("/v1/sdk/checkout/sessions/{checkout_session}/settings")
    fun getSdkSettings(
        @s_2("checkout_session") checkoutSession: String
    ): j_2<SdkSettingsDTO>

}
