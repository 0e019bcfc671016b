/*
 * Builds a new GlobalDataRepository on each invocation, usable as an Injector creator or factory.
 */
package com.valrenix.payments.di

import com.valrenix.payments.core.repositories.GlobalDataRepository

internal object GlobalDataRepositoryCreator : () -> GlobalDataRepository {
    override fun invoke(): GlobalDataRepository {
        return GlobalDataRepository()
    }
}
