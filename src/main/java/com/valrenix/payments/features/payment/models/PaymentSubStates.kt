/*
 * Sub-states for a payment, held beside its main state in PaymentModel.
 */
package com.valrenix.payments.features.payment.models

enum class PaymentSubStates {
    WAITING_ADDITIONAL_STEP,
    AUTHORIZED,
    NONE
}
