/*
 * Builds a new ParamsRepositoryFraud on each invocation, usable as an Injector creator or factory
 * function.
 */
package com.valrenix.payments.di

import com.valrenix.payments.core.repositories.ParamsRepositoryFraud

internal object ParamsRepositoryFraudCreator : () -> ParamsRepositoryFraud {
    override fun invoke(): ParamsRepositoryFraud {
        return ParamsRepositoryFraud()
    }
}
