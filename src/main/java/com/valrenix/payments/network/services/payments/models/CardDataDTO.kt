/*
 * Holds card details mapped from JSON by Gson and lets them travel between Android components as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel must handle the fields in one shared
 * order. Strings are written directly, and each nullable Int gets a presence flag.
 */
package com.valrenix.payments.network.services.payments.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CardDataDTO(
    @SerializedName("holder_name")
    var holderName: String? = null,
    @SerializedName("iin")
    var iin: String? = null,
    @SerializedName("lfd")
    var lfd: String? = null,
    @SerializedName("number_length")
    var numberLength: Int? = null,
    @SerializedName("security_code_length")
    var securityCodeLength: Int? = null,
    @SerializedName("brand")
    var brand: String? = null,
    @SerializedName("type")
    var type: String? = null,
    @SerializedName("category")
    var category: String? = null,
    @SerializedName("issuer_name")
    var issuerName: String? = null,
    @SerializedName("issuer_code")
    var issuerCode: String? = null
) : Parcelable {

     override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(holderName)
        parcel.writeString(iin)
        parcel.writeString(lfd)
        // A nullable Int is written as a flag, then the value only when present. For example, a
        // numberLength of 16 becomes 1 then 16, while null becomes a single 0.
        if (numberLength == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(numberLength!!)
        }
        if (securityCodeLength == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(securityCodeLength!!)
        }
        parcel.writeString(brand)
        parcel.writeString(type)
        parcel.writeString(category)
        parcel.writeString(issuerName)
        parcel.writeString(issuerCode)
    }

     override fun describeContents(): Int = 0

     companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CardDataDTO> = object : Parcelable.Creator<CardDataDTO> {
            // Kotlin evaluates the arguments left to right, so each flag is read before its value.
            // This matches the write order exactly, and reordering either side would shift every
            // later field.
            override fun createFromParcel(parcel: Parcel): CardDataDTO = CardDataDTO(
                parcel.readString(), parcel.readString(), parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(), if (parcel.readInt() == 0) null else parcel.readInt(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString()
            )
            override fun newArray(i: Int): Array<CardDataDTO?> = arrayOfNulls(i)
        }
    }
}
