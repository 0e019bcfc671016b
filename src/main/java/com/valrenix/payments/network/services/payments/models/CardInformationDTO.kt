/*
 * Holds card details that Gson maps to and from JSON under the SerializedName keys, and lets the
 * object move between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle the twelve fields in the same order: seven strings, the two
 * expiry ints, two more strings, then the nested payer. If the order or a presence flag differs
 * between the two, every later read is shifted and the fields get the wrong values.
 */
package com.valrenix.payments.network.services.payments.models

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class CardInformationDTO(
    @SerializedName("holder_name")
    val name: String?,

    @SerializedName("brand")
    val brand: String?,

    @SerializedName("number")
    val number: String?,

    @SerializedName("iin")
    val iin: String?,

    @SerializedName("type")
    val type: String?,

    @SerializedName("issuer_name")
    val issuerName: String?,

    @SerializedName("issuer_code")
    val issuerCode: String?,

    @SerializedName("expiration_month")
    val expirationMonth: Int?,

    @SerializedName("expiration_year")
    val expirationYear: Int?,

    @SerializedName("security_code")
    val securityCode: String?,

    @SerializedName("lfd")
    val lastFourthDigits: String?,

    @SerializedName("customer_payer")
    val customerPayer: CustomerPayerDTO?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeString accepts null and records it itself, so the string fields need no separate
        // presence flag.
        parcel.writeString(name)
        parcel.writeString(brand)
        parcel.writeString(number)
        parcel.writeString(iin)
        parcel.writeString(type)
        parcel.writeString(issuerName)
        parcel.writeString(issuerCode)
        // writeInt has no null value, so a leading 1 or 0 marks whether the number follows. For
        // example, month 7 is written as 1 then 7, while a null month is written as the single int
        // 0.
        if (expirationMonth == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(expirationMonth!!)
        }
        if (expirationYear == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(expirationYear!!)
        }
        parcel.writeString(securityCode)
        parcel.writeString(lastFourthDigits)
        // The payer's fields are written inline after the flag, not as a separate Parcelable
        // record. The reader therefore calls the payer's creator directly once it reads a non-zero
        // flag.
        if (customerPayer == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            customerPayer.writeToParcel(parcel, flags)
        }
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CardInformationDTO> {
        override fun createFromParcel(parcel: Parcel): CardInformationDTO {
            // Nullable values are preceded by a presence flag (0 = null)
            return CardInformationDTO(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().let { if (it != 0) parcelableCreator<CustomerPayerDTO>().createFromParcel(parcel) else null }
            )
        }

        /**
         * Returns an array of nulls of the requested size, as Parcelable.Creator expects for typed
         * arrays.
         */
        override fun newArray(size: Int): Array<CardInformationDTO?> {
            return arrayOfNulls(size)
        }
    }

}
