/*
 * Builds a new ParamsRepositoryPayment on each invocation, usable as an Injector creator or
 * factory function.
 */
package com.valrenix.payments.di

import com.valrenix.payments.core.repositories.ParamsRepositoryPayment

internal object ParamsRepositoryPaymentCreator : () -> ParamsRepositoryPayment {
    override fun invoke(): ParamsRepositoryPayment {
        return ParamsRepositoryPayment()
    }
}
