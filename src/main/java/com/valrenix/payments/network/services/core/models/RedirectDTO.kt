/*
 * Holds the start, success and optional error URLs that Gson parses, and is parcelled as three
 * strings that are written and read in the same order.
 */
package com.valrenix.payments.network.services.core.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RedirectDTO(
    @SerializedName("init_url") val initUrl: String,
    @SerializedName("success_url") val successUrl: String,
    @SerializedName("error_url") val errorUrl: String?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RedirectDTO> = Creator()
    }

    class Creator : Parcelable.Creator<RedirectDTO> {
        override fun createFromParcel(parcel: Parcel): RedirectDTO {
            // initUrl and successUrl are asserted non-null with !!, while errorUrl is read as it
            // is, so a null errorUrl written by writeToParcel comes back as null.
            return RedirectDTO(parcel.readString()!!, parcel.readString()!!, parcel.readString())
        }

        override fun newArray(size: Int): Array<RedirectDTO?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(initUrl)
        out.writeString(successUrl)
        out.writeString(errorUrl)
    }
}
