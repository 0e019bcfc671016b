package com.valrenix.payments.core.useCases

import com.valrenix.payments.network.services.core.models.EventsBodyDTO
import gh.Single

/**
 * Sends a batch of events; the result carries true once the send succeeds.
 */
interface SendEventsUseCase {
    fun invoke(events : EventsBodyDTO) : Single<Boolean>
}
