/*
 * The top-level response: a list of payment methods plus an optional event config. It is
 * Parcelable, so it can be passed between Android components.
 */
package com.valrenix.payments.network.services.payments.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.valrenix.payments.network.services.core.models.EventLogConfigDTO
import kotlinx.parcelize.Parcelize

@Parcelize
data class PaymentMethodDTOResponse(
    @SerializedName("payment_methods")
    val paymentMethodsDTO: List<PaymentMethodDTO>,
    @SerializedName("event")
    val eventConfig: EventLogConfigDTO? = null
): Parcelable
