/*
 * Holds a billing address mapped from snake_case JSON keys and flattened into a Parcel as six
 * strings in a fixed order.
 */
package com.valrenix.payments.network.services.payments.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class BillingAddressDTO(
        @SerializedName("address_line_1")
        val addressLine1: String,
        @SerializedName("address_line_2")
        val addressLine2: String?,
        @SerializedName("country")
        val country: String,
        @SerializedName("state")
        val state: String?,
        @SerializedName("city")
        val city: String?,
        @SerializedName("zip_code")
        val zip_code: String?
) : Parcelable {
    /**
     * Reads the six strings in the exact order writeToParcel writes them. addressLine1 and country
     * use !! and throw if a null arrived, while the other four accept null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    /**
     * Reordering, adding or removing a write here without the same change in the parcel
     * constructor shifts every later field; for example, swapping state and city makes them read
     * back swapped.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(addressLine1)
        parcel.writeString(addressLine2)
        parcel.writeString(country)
        parcel.writeString(state)
        parcel.writeString(city)
        parcel.writeString(zip_code)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BillingAddressDTO> {
        override fun createFromParcel(parcel: Parcel): BillingAddressDTO {
            return BillingAddressDTO(parcel)
        }

        override fun newArray(size: Int): Array<BillingAddressDTO?> {
            return arrayOfNulls(size)
        }
    }
}
