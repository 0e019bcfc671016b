/*
 * Holds the reply to starting a payment: its id, an optional icon, status and sub-status, and the
 * nested transactions. It is parcelled as four strings followed by the transactions' own data.
 */
package com.valrenix.payments.network.services.payments.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class StartPaymentDTOResponse(
    @SerializedName("id")
    val id: String,
    @SerializedName("payment_method_icon")
    val icon: String? = null,
    @SerializedName("status")
    val status: String,
    @SerializedName("sub_status")
    val subStatus: String,
    @SerializedName("transactions")
    val transactions: PaymentTransactionsDTO
) : Parcelable {
    /**
     * Only icon is read without !!, because writeToParcel may write null for it; the other three
     * strings must be non-null. Transactions come last with no presence marker, so they must
     * always be written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        PaymentTransactionsDTO.CREATOR.createFromParcel(parcel)
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(icon)
        parcel.writeString(status)
        parcel.writeString(subStatus)
        transactions.writeToParcel(parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<StartPaymentDTOResponse> {
        override fun createFromParcel(parcel: Parcel): StartPaymentDTOResponse {
            return StartPaymentDTOResponse(parcel)
        }

        override fun newArray(size: Int): Array<StartPaymentDTOResponse?> {
            return arrayOfNulls(size)
        }
    }
}
