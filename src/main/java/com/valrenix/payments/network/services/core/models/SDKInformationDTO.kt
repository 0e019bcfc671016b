/*
 * Holds the SDK information payload that Gson fills from snake_case JSON keys, such as
 * document_types. @Parcelize lets it move between Android components.
 */
package com.valrenix.payments.network.services.core.models

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * Parcelize builds the Parcel code from this constructor, so each nested DTO type must itself be
 * parcelable.
 */
@Parcelize
data class SDKInformationDTO(
    @SerializedName("countries")
    val countries: List<PhoneCountriesDTO>,

    @SerializedName("document_types")
    val documentTypes: List<UserDocumentDTO>,

    @SerializedName("link")
    val links: LinkResourcesDTO,

    @SerializedName("time_to_refresh")
    val timeToRefresh: Double?,

    @SerializedName("payment_methods")
    val paymentMethods: PaymentMethodsDTO?,
) : Parcelable
