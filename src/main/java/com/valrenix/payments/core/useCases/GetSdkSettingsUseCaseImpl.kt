package com.valrenix.payments.core.useCases

import com.valrenix.payments.base.usesCases.BaseUseCase
import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.core.repositories.SdkSettingsRepository
import com.valrenix.payments.core.repositories.models.mapModel
import com.valrenix.payments.network.api.CoreApi
import com.valrenix.payments.network.services.core.models.SdkSettingsDTO
import gh.CardIinKey
import yh.StateHolder

/**
 * Fetches SDK settings for a checkout session, stores them in the repository, then reports success
 * or the error through the returned holder.
 */
class GetSdkSettingsUseCaseImpl(
    private val coreApi: CoreApi,
    private val paramsSdkSettingsRepository: SdkSettingsRepository
) : BaseUseCase(), GetSdkSettingsUseCase {

    override fun invoke(checkoutSession: String): CardIinKey<ObjectNotifier<Any>> {
        val sdkSettings = StateHolder<ObjectNotifier<Any>>()
        disposables.add(coreApi.getSdkSettings(checkoutSession).subscribe({
            // Stored before the notifier is set, so observers reacting to success read the new
            // settings.
            saveSdkSettings(it)
            sdkSettings.value = ObjectNotifier(true)
        }, {
            sdkSettings.value = ObjectNotifier(error = it)
        }))
        return sdkSettings
    }

    private fun saveSdkSettings(data: SdkSettingsDTO) {
        val modelData = data.mapModel()
        paramsSdkSettingsRepository.set(modelData)
    }
}
