/*
 * Builds a new UserDocumentRepository on each invocation, usable as an Injector creator or factory
 * function.
 */
package com.valrenix.payments.di

import com.valrenix.payments.core.repositories.UserDocumentRepository

internal object UserDocumentRepositoryCreator : () -> UserDocumentRepository {
    override fun invoke(): UserDocumentRepository {
        return UserDocumentRepository()
    }
}
