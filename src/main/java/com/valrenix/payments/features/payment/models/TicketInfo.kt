/*
 * Carries an optional benefit type, null when built without arguments.
 */
package com.valrenix.payments.features.payment.models

data class TicketInfo(
    val benefitType: String? = null
)
