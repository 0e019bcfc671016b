/*
 * Groups the optional payment-method details (bank transfer, card, wallet, payment link, ticket)
 * decoded by Gson and makes them Parcelable. Each nested object is written inline after a presence
 * flag, and the creator rebuilds the objects in the same fixed order. Every nested writer and
 * creator pair must therefore consume exactly the values it wrote, or every later slot is misread.
 */
package com.valrenix.payments.network.services.payments.models

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PaymentAdditionalDataDTO @JvmOverloads constructor(
    @SerializedName("bank_transfer")
    val bankTransfer: BankTransferDTO?,
    @SerializedName("card")
    val card: CardInformationDTO?,
    @SerializedName("wallet")
    val wallet: UserWalletInformationDTO?,
    @SerializedName("payment_link")
    val paymentLink: PaymentLinkDTO?,
    @SerializedName("ticket")
    val ticket: TicketDTO?,
) : Parcelable {

    /**
     * Writes the five slots in constructor order; with only card set, the parcel holds 0, 1, the
     * card's own fields, then 0, 0, 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (bankTransfer == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            bankTransfer.writeToParcel(parcel, flags)
        }
        if (card == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            card.writeToParcel(parcel, flags)
        }
        if (wallet == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            wallet.writeToParcel(parcel, flags)
        }
        if (paymentLink == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            paymentLink.writeToParcel(parcel, flags)
        }
        if (ticket == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            ticket.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentAdditionalDataDTO> {
        override fun createFromParcel(parcel: Parcel): PaymentAdditionalDataDTO {
            // Arguments are evaluated left to right, so each flag is read just before its nested
            // creator. The wallet and ticket creators are looked up through kotlinx.parcelize's
            // parcelableCreator instead of a CREATOR field.
            return PaymentAdditionalDataDTO(
                if(parcel.readInt() == 0) null else BankTransferDTO.CREATOR.createFromParcel(parcel),
                if(parcel.readInt() == 0) null else CardInformationDTO.CREATOR.createFromParcel(parcel),
                if(parcel.readInt() == 0) null else parcelableCreator<UserWalletInformationDTO>().createFromParcel(parcel),
                if(parcel.readInt() == 0) null else PaymentLinkDTO.CREATOR.createFromParcel(parcel),
                if(parcel.readInt() == 0) null else parcelableCreator<TicketDTO>().createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<PaymentAdditionalDataDTO?> {
            return arrayOfNulls(size)
        }
    }
}
