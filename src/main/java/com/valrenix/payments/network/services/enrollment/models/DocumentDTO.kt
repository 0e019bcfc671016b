/*
 * Gson model of an identity document, with number and type both nullable and null by default.
 */
package com.valrenix.payments.network.services.enrollment.models

import com.google.gson.annotations.SerializedName

data class DocumentDTO(
    @SerializedName("document_number")
    val documentNumber: String? = null,
    @SerializedName("document_type")
    val documentType: String? = null
)
