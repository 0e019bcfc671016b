/*
 * Parcelable wrapper that maps the JSON key "android" to the platform's enrollment config, which
 * may be null.
 */
package com.valrenix.payments.network.services.enrollment.models

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class AndroidEnrollmentConfigDTO(
    @SerializedName("android")
    val androidEnrollmentConfigDTO: EnrollmentConfigDTO?,

    ): Parcelable
