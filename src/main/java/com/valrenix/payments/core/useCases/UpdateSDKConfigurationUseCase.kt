/*
 * Contract for refreshing SDK configuration, reporting success or error through notifiers.
 */
package com.valrenix.payments.core.useCases

import io.reactivex.rxjava3.core.Observable

import com.valrenix.payments.base.usesCases.ObjectNotifier
interface UpdateSDKConfigurationUseCase {
    operator fun invoke(): Observable<ObjectNotifier<Any>>
}
