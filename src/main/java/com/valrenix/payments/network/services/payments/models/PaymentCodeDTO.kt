/*
 * Holds a payment code, its reference and its expiration time decoded by Gson, and parcels these
 * values in field order.
 */
package com.valrenix.payments.network.services.payments.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PaymentCodeDTO @JvmOverloads constructor(
    @SerializedName("code")
    val code: String?,
    @SerializedName("reference")
    val reference: String?,
    @SerializedName("expiration_time")
    val expirationTime: Int?,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The strings are written directly because Parcel.writeString accepts null, so only the
        // Int expiration needs a presence flag.
        parcel.writeString(code)
        parcel.writeString(reference)
        if (expirationTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(expirationTime)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentCodeDTO> {
        override fun createFromParcel(parcel: Parcel): PaymentCodeDTO {
            // Both readString calls must come before the flag read to match writeToParcel. An
            // expiration of 0 reads back as 0, because the flag, not the value, decides null.
            return PaymentCodeDTO(
                parcel.readString(),
                parcel.readString(),
                if(parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<PaymentCodeDTO?> {
            return arrayOfNulls(size)
        }
    }
}
