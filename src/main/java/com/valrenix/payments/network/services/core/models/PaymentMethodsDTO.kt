/*
 * Wraps the CLICK_TO_PAY entry of a payment methods object and implements Parcelable by hand.
 * writeToParcel delegates to the nested ClickToPayDTO, and CREATOR rebuilds it through
 * ClickToPayDTO's own creator, so both sides share one layout.
 */
package com.valrenix.payments.network.services.core.models

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PaymentMethodsDTO(
    @SerializedName("CLICK_TO_PAY")
    val clickToPay: ClickToPayDTO
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The nested DTO is written inline, without a class name header
        clickToPay.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentMethodsDTO> {
        override fun createFromParcel(parcel: Parcel): PaymentMethodsDTO {
            // The read must mirror writeToParcel, so nothing may be written before the nested
            // fields.
            return PaymentMethodsDTO(parcelableCreator<ClickToPayDTO>().createFromParcel(parcel))
        }

        /**
         * Gives Android a null-filled array of the requested size when it unpacks arrays of this
         * type.
         */
        override fun newArray(size: Int): Array<PaymentMethodsDTO?> {
            return arrayOfNulls(size)
        }
    }
}
