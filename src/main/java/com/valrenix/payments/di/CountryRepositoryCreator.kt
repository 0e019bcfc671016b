/*
 * Builds a new CountryRepository on each invocation, usable as an Injector creator or factory.
 */
package com.valrenix.payments.di

import com.valrenix.payments.core.repositories.CountryRepository

internal object CountryRepositoryCreator : () -> CountryRepository {
    override fun invoke(): CountryRepository {
        return CountryRepository()
    }
}
