/*
 * Carries the OTP challenge parameters decoded by Gson and lets them be passed between Android
 * components as a Parcelable. Each nullable field is written as a presence flag followed by its
 * value, and the creator reads them back in the same order.
 */
package com.valrenix.payments.network.services.payments.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * OTP challenge data.
 */
data class OtpResponseDTO @JvmOverloads constructor(
    /** OTP code length. Null when not provided. */
    @SerializedName("length")
    val length: Int?,
    /** OTP expiration time. Null when not provided. */
    @SerializedName("expiration_time")
    val expirationTime: Float?
) : Parcelable {
    override fun describeContents(): Int = 0
    /**
     * A flag of 1 followed by the value marks a present field, and a lone 0 marks null; for
     * example, length 6 with no expiration writes 1, 6, 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (length == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(length)
        }
        if (expirationTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeFloat(expirationTime)
        }
    }

    companion object CREATOR : Parcelable.Creator<OtpResponseDTO> {
        override fun createFromParcel(parcel: Parcel): OtpResponseDTO {
            // The flag is read first, so the second readInt only runs when the flag was nonzero,
            // matching the write order.
            val length = if (parcel.readInt() == 0) null else parcel.readInt()
            val expirationTime = if (parcel.readInt() == 0) null else parcel.readFloat()
            return OtpResponseDTO(length, expirationTime)
        }

        override fun newArray(size: Int): Array<OtpResponseDTO?> = arrayOfNulls(size)
    }
}
