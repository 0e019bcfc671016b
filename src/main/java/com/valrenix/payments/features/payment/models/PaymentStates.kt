/*
 * Eight payment state constants, with NONE among them; no logic here.
 */
package com.valrenix.payments.features.payment.models

enum class PaymentStates {
    SUCCEEDED,
    PENDING,
    PENDING_AUTHORIZED,
    CANCELED,
    ERROR,
    EXPIRED,
    INTERNAL_ERROR,
    NONE
}
