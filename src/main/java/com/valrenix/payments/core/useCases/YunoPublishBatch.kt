/*
 * Contract for a batch that collects events and logs separately and publishes them when asked.
 */
package com.valrenix.payments.core.useCases

import android.content.Context
import com.valrenix.payments.network.services.core.models.EventDTO

interface YunoPublishBatch {
    fun addEventToBatch(data: EventDTO, context: Context)
    fun addLogToBatch(data: EventDTO, context: Context)
    fun publishBatch(context: Context)
}
