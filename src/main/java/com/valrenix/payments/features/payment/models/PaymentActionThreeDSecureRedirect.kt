/*
 * Pairs a redirect start URL with an access token; either may be null.
 */
package com.valrenix.payments.features.payment.models

internal data class PaymentActionThreeDSecureRedirect(
    val initUrl: String?,
    val accessToken: String?
)
