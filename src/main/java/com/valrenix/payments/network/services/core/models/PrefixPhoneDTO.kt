/*
 * Holds a phone prefix and its regex string as Gson parses them, and is parcelled as two strings
 * in field order.
 */
package com.valrenix.payments.network.services.core.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PrefixPhoneDTO(
    @SerializedName("prefix") val prefix: String,
    @SerializedName("regex") val regex: String
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PrefixPhoneDTO> = Creator()
    }

    class Creator : Parcelable.Creator<PrefixPhoneDTO> {
        override fun createFromParcel(parcel: Parcel): PrefixPhoneDTO {
            // Reads prefix then regex, matching writeToParcel; a null in either slot fails the !!
            // assertion with NullPointerException.
            return PrefixPhoneDTO(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<PrefixPhoneDTO?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * PhoneCountriesDTO.writeToParcel also calls this, so these two strings sit inline inside the
     * parent's parcel data.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(prefix)
        out.writeString(regex)
    }
}
