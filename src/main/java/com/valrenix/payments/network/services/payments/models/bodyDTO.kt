/*
 * Holds the MD and PaReq values named in its Gson keys and lets them travel through Android
 * Parcelable. writeToParcel and createFromParcel must keep the same field order.
 */
package com.valrenix.payments.network.services.payments.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class bodyDTO (
    @SerializedName("MD") val md: String?,
    @SerializedName("PaReq") val paReq: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(md)
        parcel.writeString(paReq)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "bodyDTO(md=$md, paReq=$paReq)"
    }

    companion object CREATOR : Parcelable.Creator<bodyDTO> {
        override fun createFromParcel(parcel: Parcel): bodyDTO {
            // Arguments are read in write order, md first and then paReq; swapping them would
            // quietly exchange the two values.
            return bodyDTO(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<bodyDTO?> {
            return arrayOfNulls(size)
        }
    }
}
