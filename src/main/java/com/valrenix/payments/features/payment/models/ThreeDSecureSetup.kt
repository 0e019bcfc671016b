/*
 * Wraps one 3-D Secure setup id, which may be null.
 */
package com.valrenix.payments.features.payment.models

data class ThreeDSecureSetup(
    val threeDSecureSetupId: String?
)
