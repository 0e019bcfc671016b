/*
 * Wraps an optional customer payer for a payment link and parcels it as a presence flag followed
 * by the payer's own fields.
 */
package com.valrenix.payments.network.services.payments.models

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PaymentLinkDTO @JvmOverloads constructor(
    @SerializedName("customer_payer")
    val customerPayer: CustomerPayerDTO?,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if(customerPayer == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            customerPayer.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentLinkDTO> {
        override fun createFromParcel(parcel: Parcel): PaymentLinkDTO {
            // The flag must be read before the nested creator runs. A null payer writes only 0, so
            // the creator returns PaymentLinkDTO(null) after a single readInt.
            return PaymentLinkDTO(
                if(parcel.readInt() == 0) null else parcelableCreator<CustomerPayerDTO>().createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<PaymentLinkDTO?> {
            return arrayOfNulls(size)
        }
    }
}
