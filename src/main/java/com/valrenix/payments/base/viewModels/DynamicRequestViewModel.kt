package com.valrenix.payments.base.viewModels

import com.valrenix.payments.base.usesCases.DynamicGetRequestUseCase
import com.valrenix.payments.base.usesCases.DynamicPostRequestUseCase
import com.valrenix.payments.base.usesCases.ObjectNotifier
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * The answer of a screen's API call, to be written into the screen's state at keys.
 */
data class DynamicRequestResponse(
    val keys: List<String>?,
    val response: Any?
)

/**
 * Runs the API calls of server-driven screens and tells the screen each answer and when a call is
 * loading.
 */
class DynamicRequestViewModel(
    private val dynamicGetRequestUseCase: DynamicGetRequestUseCase,
    private val dynamicPostRequestUseCase: DynamicPostRequestUseCase
) : BaseViewModel() {

    private val requestResponse = PublishSubject.create<DynamicRequestResponse>()
    private val loading = PublishSubject.create<Boolean>()

    val onRequestResponse: Observable<DynamicRequestResponse> = requestResponse
    val loadingChange: Observable<Boolean> = loading

    fun dynamicPostRequest(url: String, data: MutableMap<String, Any?>, responseKeys: List<String>) {
        request(dynamicPostRequestUseCase(url, data), responseKeys)
    }

    fun dynamicGetRequest(url: String, responseKeys: List<String>) {
        request(dynamicGetRequestUseCase(url), responseKeys)
    }

    private fun request(call: Single<ObjectNotifier<Any>>, responseKeys: List<String>) {
        loading.onNext(true)
        disposables.add(
            call.subscribe({ notifier ->
                loading.onNext(false)
                if (notifier.error == null) requestResponse.onNext(DynamicRequestResponse(responseKeys, notifier.data))
            }, {
                loading.onNext(false)
            })
        )
    }
}
