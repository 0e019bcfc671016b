/*
 * Holds one country entry that Gson parses from JSON by the serialized names, and passes it
 * between Android components as a Parcelable. writeToParcel writes name, code, icon and then the
 * nested prefix fields. Creator reads them back in that same order, so the two sides must change
 * together.
 */
package com.valrenix.payments.network.services.core.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PhoneCountriesDTO(
    @SerializedName("country_name") val name: String,
    @SerializedName("country_code") val code: String,
    @SerializedName("icon") val icon: String?,
    @SerializedName("prefix_phone") val prefixPhone: PrefixPhoneDTO
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PhoneCountriesDTO> = Creator()
    }

    class Creator : Parcelable.Creator<PhoneCountriesDTO> {
        override fun createFromParcel(parcel: Parcel): PhoneCountriesDTO {
            return PhoneCountriesDTO(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                PrefixPhoneDTO.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<PhoneCountriesDTO?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(code)
        out.writeString(icon)
        prefixPhone.writeToParcel(out, flags)
    }
}
