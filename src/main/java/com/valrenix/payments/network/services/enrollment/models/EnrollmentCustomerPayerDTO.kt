/*
 * The payer of an enrollment customer, as Gson maps it from the JSON names given. Every field may
 * be null, and being Parcelable it can be passed in a Bundle.
 */
package com.valrenix.payments.network.services.enrollment.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class EnrollmentCustomerPayerDTO(
    @SerializedName("first_name") val firstName: String?,
    @SerializedName("last_name") val lastName: String?,
    @SerializedName("email") val email: String?,
    @SerializedName("document") val document: EnrollmentDocumentDTO?,
    @SerializedName("phone") val phone: EnrollmentPhoneDTO?,
    @SerializedName("gender") val gender: String?
) : Parcelable
