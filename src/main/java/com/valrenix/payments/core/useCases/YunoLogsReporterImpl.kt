package com.valrenix.payments.core.useCases

import android.content.Context
import com.valrenix.payments.network.services.core.models.EventDTO

/**
 * Queues each log, stamped like the events, in the batch that is published to the server.
 */
internal class YunoLogsReporterImpl(private val publishBatch: YunoPublishBatch) : YunoLogReporter {

    override fun reportLog(event: EventDTO, context: Context) {
        publishBatch.addLogToBatch(event.stamped(sdkType = null), context)
    }
}
