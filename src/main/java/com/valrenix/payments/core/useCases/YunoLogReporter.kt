/*
 * Contract for sending a log, shaped as an EventDTO, with a context.
 */
package com.valrenix.payments.core.useCases

import android.content.Context
import com.valrenix.payments.network.services.core.models.EventDTO

interface YunoLogReporter {
    fun reportLog(event: EventDTO, context: Context)
}
