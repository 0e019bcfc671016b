/*
 * Wraps one nullable customer payer read from the customer_payer JSON key; @Parcelize generates
 * the parcel code.
 */
package com.valrenix.payments.network.services.payments.models

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class TicketDTO(
    @SerializedName("customer_payer") val customerPayer: CustomerPayerDTO?
): Parcelable
