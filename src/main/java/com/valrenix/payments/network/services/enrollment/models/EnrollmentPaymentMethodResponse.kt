/*
 * Models one enrollment payment method that Gson decodes from snake_case JSON keys, and @Parcelize
 * generates the Parcelable code so the object can be written to a Parcel and rebuilt from it.
 */
package com.valrenix.payments.network.services.enrollment.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.valrenix.payments.network.services.core.models.EventLogConfigDTO
import kotlinx.parcelize.Parcelize

/**
 * Gson builds this class without calling its constructor, so the Kotlin defaults below do not
 * apply when decoding, and a missing key leaves even a non-null field null.
 */
@Parcelize
data class EnrollmentPaymentMethodResponse(
    @SerializedName("code")
    val code: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("customer_session")
    val customerSession: String,
    @SerializedName("category")
    val category: String,
    @SerializedName("status")
    val status: String,
    @SerializedName("sub_status")
    val subStatus: String? = null,
    @SerializedName("require_action")
    val requireAction: RequireActionDTO? = null,
    @SerializedName("customer_payer")
    val customerPayer: EnrollmentCustomerPayerDTO?,
    @SerializedName("provider")
    val provider: EnrollmentProviderDTO,
    @SerializedName("config")
    val config: AndroidEnrollmentConfigDTO?,
    @SerializedName("event")
    val eventConfig: EventLogConfigDTO? = null,
) : Parcelable
