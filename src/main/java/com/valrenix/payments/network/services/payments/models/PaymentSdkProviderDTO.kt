/*
 * Carries payment-gateway settings that Gson reads from JSON by their SerializedName keys, and
 * makes them Parcelable so they can pass between Android components. writeToParcel writes the
 * fields in a fixed order, and the nested Creator reads them back in that same order. AmountDTO
 * handles its own part of the stream.
 */
package com.valrenix.payments.network.services.payments.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PaymentSdkProviderDTO(
    @SerializedName("gateway")
    val gateway: String,
    @SerializedName("merchant_id")
    val merchantId: String,
    @SerializedName("amount")
    val amount: AmountDTO,
    @SerializedName("protocol_version")
    val protocolVersion: String,
    @SerializedName("payment_methods")
    val paymentMethods: List<String>? = null,
    @SerializedName("supported_networks")
    val supportedNetworks: List<String>? = null
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(gateway)
        parcel.writeString(merchantId)
        // The amount is written inline with no presence marker, so AmountDTO.CREATOR must consume
        // exactly what this call writes.
        amount.writeToParcel(parcel, flags)
        parcel.writeString(protocolVersion)
        // writeStringList records a null list so that createStringArrayList returns null for it,
        // which keeps both optional lists nullable.
        parcel.writeStringList(paymentMethods)
        parcel.writeStringList(supportedNetworks)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<PaymentSdkProviderDTO> {
        override fun createFromParcel(parcel: Parcel): PaymentSdkProviderDTO {
            // Each non-null assertion throws if a required string was stored as null.
            return PaymentSdkProviderDTO(
                parcel.readString()!!,
                parcel.readString()!!,
                AmountDTO.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.createStringArrayList(),
                parcel.createStringArrayList()
            )
        }

        override fun newArray(size: Int): Array<PaymentSdkProviderDTO?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentSdkProviderDTO> = Creator()
    }
}
