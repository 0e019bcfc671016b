/*
 * Pairs a session string with an optional ConditionsDTO. It is parcelled as the string, then a
 * presence flag, then, if the flag is set, the conditions' own fields inline. CREATOR reads them
 * back in exactly that order.
 */
package com.valrenix.payments.network.services.payments.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class CheckoutDTO(
    @SerializedName("session")
    val session: String?,

    @SerializedName("conditions")
    val conditions: ConditionsDTO?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(session)
        if (conditions == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Delegating keeps the nested layout defined only in ConditionsDTO, and
            // ConditionsDTO.CREATOR reads it back after the flag.
            conditions.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<CheckoutDTO> {
        override fun createFromParcel(parcel: Parcel): CheckoutDTO = CheckoutDTO(
            parcel.readString(),
            parcel.readInt().let { if (it == 0) null else ConditionsDTO.CREATOR.createFromParcel(parcel) }
        )
        override fun newArray(size: Int): Array<CheckoutDTO?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int {
        return 0
    }
}
