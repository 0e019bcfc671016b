/*
 * Queues event records and log records in two separate in-memory lists and sends them together
 * through sendEventsUseCase. The events-and-logs configuration is looked up from the injector on
 * every add and every publish. Each add may trigger a publish, and a publish drains only the kinds
 * the configuration enables, so disabled kinds stay queued.
 */
package com.valrenix.payments.core.useCases

import com.valrenix.components.extensions.orFalse
import com.valrenix.payments.di.getInjector
import com.valrenix.payments.network.services.core.models.EventDTO
import com.valrenix.payments.network.services.core.models.EventsBodyDTO
import android.content.Context

internal class YunoPublishEventsLogs(private val sendEventsUseCase: SendEventsUseCase) : YunoPublishBatch {

    private val eventsBatch = mutableListOf<EventDTO>()
    private val logsBatch = mutableListOf<EventDTO>()

    private fun checkDataSize(context: Context) {
        val configEventsAndLogs: YunoEventsLogsConfig? = context.getInjector().getNullable()
        val size =
            (if (configEventsAndLogs?.isLogsEnabled.orFalse()) logsBatch.size else 0) +
                    (if (configEventsAndLogs?.isEventsEnabled.orFalse()) eventsBatch.size else 0)
        // Example: with maxBatchQueued 5, events enabled and logs disabled, adding the fifth event
        // publishes, however many logs wait; with no config, size is 0 and never reaches the
        // default 20.
        if (size >= (configEventsAndLogs?.maxBatchQueued ?: 20)) {
            this.publishBatch(context)
        }
    }

    override fun addEventToBatch(data: EventDTO, context: Context) {
        eventsBatch.add(data)
        checkDataSize(context)
    }

    override fun addLogToBatch(data: EventDTO, context: Context) {
        logsBatch.add(data)
        checkDataSize(context)
    }

    override fun publishBatch(context: Context) {
        val configEventsAndLogs: YunoEventsLogsConfig? = context.getInjector().getNullable()
        // With no configuration registered, nothing is sent and neither list is cleared.
        configEventsAndLogs?.let { config ->
            val body = mutableListOf<EventDTO>()
            if (config.isLogsEnabled.orFalse()) {
                body.addAll(logsBatch)
                logsBatch.clear()
            }
            if (config.isEventsEnabled.orFalse()) {
                body.addAll(eventsBatch)
                eventsBatch.clear()
            }
            if (body.size > 0) sendEventsUseCase.invoke(EventsBodyDTO(body))
        }
    }

}
