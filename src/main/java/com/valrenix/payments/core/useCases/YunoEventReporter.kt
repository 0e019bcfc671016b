/*
 * Contract for reporting events with an Android Context, optionally together with a checkout
 * model, plus a setter for the SDK type.
 */
package com.valrenix.payments.core.useCases

import android.content.Context
import com.valrenix.payments.features.payment.models.CheckoutModel
import com.valrenix.payments.network.services.core.models.EventDTO

interface YunoEventReporter {
    fun setSdkType(type : String)
    fun reportEvent(event: EventDTO, context: Context)
    fun reportEventWithCheckoutModel(event: EventDTO, context: Context, checkoutModel: CheckoutModel)

}
