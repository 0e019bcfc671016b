/*
 * Holds one payment transaction that Gson decodes from JSON by its SerializedName keys, and makes
 * it Parcelable so it can pass between Android components. writeToParcel writes six strings, then
 * an optional provider, then the amount, in a fixed order. Creator.createFromParcel reads them
 * back in exactly that order, so a change to one side must be mirrored in the other.
 */
package com.valrenix.payments.network.services.payments.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PaymentTransactionsDTO(
    @SerializedName("id")
    val id: String,
    @SerializedName("status")
    val status: String,
    @SerializedName("category")
    val category: String,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("updated_at")
    val updatedAt: String,
    @SerializedName("payment_method_type")
    val paymentMethodType: String,
    @SerializedName("provider")
    val provider: ProviderPaymentDTO?,
    @SerializedName("amount")
    val amount: AmountDTO,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(status)
        parcel.writeString(category)
        parcel.writeString(createdAt)
        parcel.writeString(updatedAt)
        parcel.writeString(paymentMethodType)
        // The nullable provider is preceded by an int flag: 0 means it is absent and nothing
        // follows, and 1 means the fields that ProviderPaymentDTO writes come next.
        if (provider == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            provider.writeToParcel(parcel, flags)
        }
        amount.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<PaymentTransactionsDTO> {
        override fun createFromParcel(parcel: Parcel): PaymentTransactionsDTO {
            // The flag int is read before the provider so that the stream position lines up with
            // the amount that follows. Each readString()!! throws if a required string was stored
            // as null.
            return PaymentTransactionsDTO(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else ProviderPaymentDTO.CREATOR.createFromParcel(parcel),
                AmountDTO.CREATOR.createFromParcel(parcel),
            )
        }

        override fun newArray(size: Int): Array<PaymentTransactionsDTO?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentTransactionsDTO> = Creator()
    }
}
