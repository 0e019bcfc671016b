/*
 * Logs the event names in a batch, sends the batch, and turns the outcome into a Single.
 */
package com.valrenix.payments.core.useCases

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject

import android.util.Log
import com.valrenix.payments.base.usesCases.BaseUseCase
import com.valrenix.payments.network.api.CoreApi
import com.valrenix.payments.network.services.core.models.EventsBodyDTO
class SendEventsUseCaseImpl(
    private val coreApi: CoreApi,
) : BaseUseCase(), SendEventsUseCase {

    override fun invoke(events: EventsBodyDTO): Single<Boolean> {
        val state = BehaviorSubject.create<Boolean>()
        // Null event names show up as empty strings in the logged list.
        Log.d("EVENT LIST SENT", events.batch.map { event -> event.event ?: "" }.toString())
        disposables.add(coreApi.sendEvents(events).subscribe({
                                                                state.onNext(true)
                                                            }, {
                                                                // send errors are ignored
                                                            }))
        // firstOrError yields true once the send succeeds; a failed send emits nothing and the
        // subject never completes, so the Single stays pending rather than failing.
        return state.firstOrError()
    }

}
