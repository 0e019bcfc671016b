/*
 * Gson reads the JSON "payment_methods" array into this list of enrollment methods.
 */
package com.valrenix.payments.network.services.enrollment.models

import com.google.gson.annotations.SerializedName

data class EnrollmentMethodDTOResponseApi(
    @SerializedName("payment_methods")
    val enrollmentMethodsDTO: List<EnrollmentMethodDTO>,
)
