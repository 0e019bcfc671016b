/*
 * Holds a customer's document number and type as Gson JSON fields, both optional and null by
 * default.
 */
package com.valrenix.payments.network.services.payments.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class CustomerDocumentDTO(
    @SerializedName(value = "document_number")
    val documentNumber: String? = null,
    @SerializedName(value = "document_type")
    val documentType: String? = null,
) : Parcelable
