package com.valrenix.payments.features.payment.useCases

import gh.f_2

/**
 * Declared as a fun interface, so a lambda can implement it.
 */
internal fun interface GetDynamicFormUseCase {
    operator fun invoke(
        checkoutSession: String,
        paymentMethodType: String
    ): f_2
}
