/*
 * Holds checkout state; session, selection, device ids and the 3DS flag are vars, so they can
 * change after construction.
 */
package com.valrenix.payments.features.payment.models

import com.valrenix.payments.features.payment.ui.views.PaymentSelected

/**
 * createPaymentFun is optional and defaults to null.
 */
data class CheckoutModel (
    internal var checkoutSession: String,
    internal val countryCode : String,
    internal var paymentSelected: PaymentSelected = PaymentSelected("", null),
    internal val createPaymentFun: ((String, String) -> Unit)? = null,
    internal val merchantSessionId: String? = null,
    internal var deviceId : String? = null,
    internal var deviceSessionId: String? = null,
    internal var is3DsCompleted : Boolean = false,
)
