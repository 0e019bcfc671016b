/*
 * Fetches SDK settings for a checkout session, stores the mapped model in the settings repository,
 * and reports the result through the returned subject. The request starts inside invoke, not when
 * someone subscribes. saveSdkSettings runs in the success callback before the success notifier is
 * pushed, so a listener that reacts to it can already read the stored settings.
 */
package com.valrenix.payments.core.useCases

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

import com.valrenix.payments.base.usesCases.BaseUseCase
import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.core.repositories.SdkSettingsRepository
import com.valrenix.payments.core.repositories.models.mapModel
import com.valrenix.payments.network.api.CoreApi
import com.valrenix.payments.network.services.core.models.SdkSettingsDTO
class GetSdkSettingsUseCaseImpl(
    private val coreApi: CoreApi,
    private val paramsSdkSettingsRepository: SdkSettingsRepository
) : BaseUseCase(), GetSdkSettingsUseCase {

    override fun invoke(checkoutSession: String): Observable<ObjectNotifier<Any>> {
        // A BehaviorSubject replays its latest value, so a caller that subscribes after the
        // response arrives still gets the notifier.
        val sdkSettings = BehaviorSubject.create<ObjectNotifier<Any>>()
        disposables.add(coreApi.getSdkSettings(checkoutSession).subscribe({
            saveSdkSettings(it)
            sdkSettings.onNext(ObjectNotifier(true))
        }, {
            sdkSettings.onNext(ObjectNotifier(error = it))
        }))
        return sdkSettings
    }

    private fun saveSdkSettings(data: SdkSettingsDTO) {
        val modelData = data.mapModel()
        paramsSdkSettingsRepository.set(modelData)
    }
}
