/*
 * Carries a currency code and a numeric value, read from JSON by Gson and passed between Android
 * components in a Parcel.
 */
package com.valrenix.payments.network.services.payments.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class AmountDTO(
        @SerializedName("currency") val currency: String,
        @SerializedName("value") val value: Double
): Parcelable {
        /**
         * Reads fields in the order writeToParcel writes them, string then double; the !! throws
         * if the currency slot held null.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString()!!,
                parcel.readDouble()) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(currency)
                parcel.writeDouble(value)
        }

        override fun describeContents(): Int {
                return 0
        }

        /**
         * Android looks up the static CREATOR field to rebuild instances, so this companion must
         * keep that name.
         */
        companion object CREATOR : Parcelable.Creator<AmountDTO> {
                override fun createFromParcel(parcel: Parcel): AmountDTO {
                        return AmountDTO(parcel)
                }

                override fun newArray(size: Int): Array<AmountDTO?> {
                        return arrayOfNulls(size)
                }
        }
}
