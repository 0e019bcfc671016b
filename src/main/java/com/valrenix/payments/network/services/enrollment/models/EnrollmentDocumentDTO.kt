/*
 * A payer's document number and type, both optional, nested in EnrollmentCustomerPayerDTO and
 * parcelable along with it.
 */
package com.valrenix.payments.network.services.enrollment.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class EnrollmentDocumentDTO(
    @SerializedName("document_number") val documentNumber: String?,
    @SerializedName("document_type") val documentType: String?
) : Parcelable
