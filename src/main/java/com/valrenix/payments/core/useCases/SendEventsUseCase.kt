/*
 * Contract for sending a batch of events, answering with a single Boolean.
 */
package com.valrenix.payments.core.useCases

import io.reactivex.rxjava3.core.Single

import com.valrenix.payments.network.services.core.models.EventsBodyDTO
interface SendEventsUseCase {
    operator fun invoke(events : EventsBodyDTO) : Single<Boolean>
}
