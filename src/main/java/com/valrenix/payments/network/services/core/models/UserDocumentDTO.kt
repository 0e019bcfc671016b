/*
 * Describes one identity-document type for a country, with a code, a readable description and a
 * validation pattern. It is parcelable for passing between Android components.
 */
package com.valrenix.payments.network.services.core.models

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * regex is stored as raw text, not a compiled Regex, so callers must compile it before matching.
 */
@Parcelize
data class UserDocumentDTO(
    @SerializedName("country")
    val country: String,

    @SerializedName("code")
    val code: String,

    @SerializedName("description")
    val description: String,

    @SerializedName("regex")
    val regex: String,
) : Parcelable
