/*
 * Represents one PSE issuing bank, read from JSON by name and id, and parcelled as two strings.
 */
package com.valrenix.payments.network.services.payments.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PseBankDTO(
    @SerializedName("name")
    val name: String,
    @SerializedName("id")
    val id: String
) : Parcelable {
    /**
     * Reads name and then id, the same order writeToParcel writes them. A null string in either
     * slot makes the !! throw.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PseBankDTO> {
        override fun createFromParcel(parcel: Parcel): PseBankDTO {
            return PseBankDTO(parcel)
        }

        override fun newArray(size: Int): Array<PseBankDTO?> {
            return arrayOfNulls(size)
        }
    }
}
