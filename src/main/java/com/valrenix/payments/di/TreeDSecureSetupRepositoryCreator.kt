/*
 * Builds a new TreeDSecureSetupRepository on each invocation, usable as an Injector creator or
 * factory function when registered.
 */
package com.valrenix.payments.di

import com.valrenix.payments.core.repositories.TreeDSecureSetupRepository

internal object TreeDSecureSetupRepositoryCreator : () -> TreeDSecureSetupRepository {
    override fun invoke(): TreeDSecureSetupRepository {
        return TreeDSecureSetupRepository()
    }
}
