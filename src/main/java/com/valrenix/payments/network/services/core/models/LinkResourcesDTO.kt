/*
 * Holds two required link strings parsed from JSON. It writes them into a Parcel as two strings,
 * and the Parcel constructor reads them back in the same order.
 */
package com.valrenix.payments.network.services.core.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LinkResourcesDTO(
    @SerializedName("payment_terms_and_conditions")
    val paymentTermsAndConditions: String,
    @SerializedName("payment_privacy")
    val paymentPrivacy: String
) : Parcelable {
    /**
     * The reads must follow the write order in writeToParcel; a null string read here makes !!
     * throw NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(paymentTermsAndConditions)
        parcel.writeString(paymentPrivacy)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a static field named CREATOR to rebuild instances, so the companion must
     * keep this name.
     */
    companion object CREATOR : Parcelable.Creator<LinkResourcesDTO> {
        override fun createFromParcel(parcel: Parcel) = LinkResourcesDTO(parcel)
        override fun newArray(size: Int): Array<LinkResourcesDTO?> = arrayOfNulls(size)
    }
}
