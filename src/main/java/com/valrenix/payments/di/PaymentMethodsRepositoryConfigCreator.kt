/*
 * Builds a new PaymentMethodsRepositoryConfig on each invocation, usable as an Injector creator or
 * factory function with registerLazySingleton.
 */
package com.valrenix.payments.di

import com.valrenix.payments.core.repositories.PaymentMethodsRepositoryConfig

internal object PaymentMethodsRepositoryConfigCreator : () -> PaymentMethodsRepositoryConfig {
    override fun invoke(): PaymentMethodsRepositoryConfig {
        return PaymentMethodsRepositoryConfig()
    }
}
