/*
 * Holds two nullable strings named by their Gson JSON keys and passes them between Android
 * components through a hand-written Parcelable implementation.
 */
package com.valrenix.payments.network.services.payments.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ThreeDSecureRedirectDTO(
    @SerializedName("init_url") val initUrl: String?,
    @SerializedName("access_token") val accessToken: String?
): Parcelable {
    companion object CREATOR : Parcelable.Creator<ThreeDSecureRedirectDTO> {
        override fun createFromParcel(parcel: Parcel): ThreeDSecureRedirectDTO {
            // Reads the strings in the order writeToParcel writes them, initUrl then accessToken;
            // changing the order on only one side would swap the two values.
            return ThreeDSecureRedirectDTO(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ThreeDSecureRedirectDTO?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(initUrl)
        parcel.writeString(accessToken)
    }
}
