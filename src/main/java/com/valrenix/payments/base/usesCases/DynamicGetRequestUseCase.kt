package com.valrenix.payments.base.usesCases

import com.valrenix.payments.network.api.DynamicSdkApi
import io.reactivex.rxjava3.core.Single

/**
 * GET on a URL named by a server-driven screen; the JSON answer comes back parsed.
 */
class DynamicGetRequestUseCase(private val dynamicSdkApi: DynamicSdkApi) : BaseUseCase() {

    operator fun invoke(url: String): Single<ObjectNotifier<Any>> =
        dynamicSdkApi.dynamicGetRequest(url).map { it.toNotifier() }
}
