/*
 * Builds a new SdkSettingsRepository on each invocation, usable as an Injector creator or factory
 * function.
 */
package com.valrenix.payments.di

import com.valrenix.payments.core.repositories.SdkSettingsRepository

internal object SdkSettingsRepositoryCreator : () -> SdkSettingsRepository {
    override fun invoke(): SdkSettingsRepository {
        return SdkSettingsRepository()
    }
}
