/*
 * Carries the same optional, null-defaulted document_number and document_type keys as
 * CustomerDocumentDTO, without Parcelable support.
 */
package com.valrenix.payments.network.services.payments.models

import com.google.gson.annotations.SerializedName

data class Document(
    @SerializedName(value = "document_number")
    val documentNumber: String? = null,
    @SerializedName(value = "document_type")
    val documentType: String? = null,
)
