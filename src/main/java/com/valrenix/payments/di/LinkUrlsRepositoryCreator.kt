/*
 * Builds a new LinkUrlsRepository on each invocation, usable as an Injector creator or factory.
 */
package com.valrenix.payments.di

import com.valrenix.payments.core.repositories.LinkUrlsRepository

internal object LinkUrlsRepositoryCreator : () -> LinkUrlsRepository {
    override fun invoke(): LinkUrlsRepository {
        return LinkUrlsRepository()
    }
}
