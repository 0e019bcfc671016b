package com.valrenix.payments.features.payment.useCases

import io.reactivex.rxjava3.core.Observable

/**
 * Declared as a fun interface, so a lambda can implement it.
 */
internal fun interface GetDynamicFormUseCase {
    operator fun invoke(
        checkoutSession: String,
        paymentMethodType: String
    ): Observable
}
