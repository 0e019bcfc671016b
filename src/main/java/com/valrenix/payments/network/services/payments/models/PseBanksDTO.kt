/*
 * Wraps the list of PSE issuing banks from the "issuers" JSON key and parcels it as a count
 * followed by each bank's data.
 */
package com.valrenix.payments.network.services.payments.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PseBanksDTO(
    @SerializedName("issuers")
    val issuers: List<PseBankDTO>
): Parcelable {
    /**
     * Reads the count that writeToParcel writes first, then that many banks in list order. A count
     * of 0 gives an empty list, and so would a negative count, because repeat runs no iterations
     * for it.
     */
    constructor(parcel: Parcel) : this(
        mutableListOf<PseBankDTO>().apply {
            val size = parcel.readInt()
            repeat(size) {
                add(PseBankDTO.createFromParcel(parcel))
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(issuers.size)
        issuers.forEach { it.writeToParcel(parcel, flags) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PseBanksDTO> {
        override fun createFromParcel(parcel: Parcel): PseBanksDTO {
            return PseBanksDTO(parcel)
        }

        override fun newArray(size: Int): Array<PseBanksDTO?> {
            return arrayOfNulls(size)
        }
    }
}
