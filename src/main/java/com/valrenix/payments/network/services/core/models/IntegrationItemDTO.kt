/*
 * Holds the Mastercard integration entries found under the JSON key "MASTERCARD" and makes them
 * Parcelable. It writes a count, then each entry's own fields, and the Parcel constructor reads
 * them back in that order.
 */
package com.valrenix.payments.network.services.core.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class IntegrationItemDTO(
    @SerializedName("MASTERCARD")
    val mastercard: List<MastercardIntegrationDTO>
) : Parcelable {
    constructor(parcel: Parcel) : this(
        mutableListOf<MastercardIntegrationDTO>().apply {
            // The count read first sets how many entries follow; a zero count gives an empty list.
            repeat(parcel.readInt()) {
                add(MastercardIntegrationDTO.CREATOR.createFromParcel(parcel))
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Entries are written with their own writeToParcel and no class name, so the reader must
        // already know their type and count.
        parcel.writeInt(mastercard.count())
        mastercard.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IntegrationItemDTO> {
        override fun createFromParcel(parcel: Parcel) = IntegrationItemDTO(parcel)
        override fun newArray(size: Int): Array<IntegrationItemDTO?> = arrayOfNulls(size)
    }
}
