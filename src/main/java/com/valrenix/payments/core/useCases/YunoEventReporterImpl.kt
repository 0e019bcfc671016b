/*
 * Events get their defaults before they reach the batch. reportEventWithCheckoutModel fills the
 * session and country, then reportEvent runs stamped to fill platform, version and headers. Only
 * after that is the event handed to the batch. Headers carry an SDK type only when setSdkType has
 * run before the event is reported.
 */
package com.valrenix.payments.core.useCases

import android.content.Context
import com.valrenix.payments.features.payment.models.CheckoutModel
import com.valrenix.payments.network.manager.PLATFORM
import com.valrenix.payments.network.services.core.models.EventDTO
import com.valrenix.payments.network.services.core.models.EventMetaDataDTO
import com.valrenix.payments.network.services.core.models.HeadersDTO

/**
 * Queues each event, stamped with the SDK's platform, version and type, in the batch
 * that is published to the server.
 */
internal class YunoEventReporterImpl(private val publishBatch: YunoPublishBatch) : YunoEventReporter {

    /**
     * Null until setSdkType runs; headers stamped before then carry a null sdkType.
     */
    private var sdkType: String? = null

    override fun setSdkType(type: String) {
        sdkType = type
    }

    override fun reportEvent(event: EventDTO, context: Context) {
        publishBatch.addEventToBatch(event.stamped(sdkType), context)
    }

    override fun reportEventWithCheckoutModel(event: EventDTO, context: Context, checkoutModel: CheckoutModel) {
        // Values already on the event win, and the checkout model fills only nulls. Metadata set
        // on the event keeps its own country, even if that country is null.
        reportEvent(
            event.copy(
                checkoutSession = event.checkoutSession ?: checkoutModel.checkoutSession,
                metadata = event.metadata ?: EventMetaDataDTO(country = checkoutModel.countryCode)
            ),
            context
        )
    }
}

/**
 * Fills only null fields, so an event that already has headers keeps them, whatever their sdkType.
 */
internal fun EventDTO.stamped(sdkType: String?): EventDTO = copy(
    platform = platform ?: PLATFORM,
    sdkVersion = sdkVersion ?: SDK_VERSION,
    headers = headers ?: HeadersDTO(platform = PLATFORM, sdkType = sdkType, xVersion = SDK_VERSION)
)

internal const val SDK_VERSION = "1.11.3"
