/*
 * Holds a one-time-code form's type, length, expiration and nullable start date; the icon defaults
 * to null.
 */
package com.valrenix.payments.features.payment.models

import java.util.Date

internal data class PaymentActionOtp(
    val type: String,
    val length: Int,
    val icon: String? = null,
    val expirationTime: Float,
    val startDate: Date?
) : ActionForm()
