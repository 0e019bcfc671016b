/*
 * Wraps a nullable enabled flag so that all three states (absent, true, false) survive parcelling.
 * An absent value is written as one int 0; otherwise 1 is written, then 1 for true or 0 for false.
 */
package com.valrenix.payments.network.services.payments.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ConditionsDTO(
    @SerializedName("enabled")
    val enabled: Boolean?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (enabled == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (enabled) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ConditionsDTO> {
        /**
         * Any non-zero second int reads back as true.
         */
        override fun createFromParcel(parcel: Parcel) = ConditionsDTO(
            parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0 }
        )

        override fun newArray(size: Int): Array<ConditionsDTO?> = arrayOfNulls(size)
    }
}
