/*
 * Holds one Content-Type value, named by its Gson key, and passes it through Android Parcelable as
 * a single string.
 */
package com.valrenix.payments.network.services.payments.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class headersDTO (
    @SerializedName("Content-Type") val contentType: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(contentType)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "headersDTO(contentType=$contentType)"
    }

    companion object CREATOR : Parcelable.Creator<headersDTO> {
        override fun createFromParcel(parcel: Parcel): headersDTO {
            // The !! throws NullPointerException if the parcel holds a null string at this
            // position.
            return headersDTO(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<headersDTO?> {
            return arrayOfNulls(size)
        }
    }
}
