/*
 * Holds a payment provider's next-step instruction, filled by Gson from snake_case JSON keys and
 * passed between Android components as a Parcel. writeToParcel writes type and action, then an int
 * marker for each nested object (0 for absent, 1 for present) followed by that object's own data.
 * The Parcel constructor reads the same slots in the same order, so adding, removing or reordering
 * a field means changing both places together.
 */
package com.valrenix.payments.network.services.payments.models

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.valrenix.payments.network.services.core.models.RedirectDTO

data class ProviderPaymentDTO(
    @SerializedName("type")
    val type: String,
    @SerializedName("action")
    val action: String,
    @SerializedName("redirect")
    val redirect: RedirectDTO?,
    @SerializedName("payment_code")
    val paymentCode: PaymentCodeDTO?,
    @SerializedName("otp")
    var otp: OtpResponseDTO?,
    @SerializedName("sdk_provider")
    val sdkProvider: PaymentSdkProviderDTO?,
    @SerializedName("image")
    val image: ImageDTO?,
    @SerializedName("request_html")
    val html: HtmlDTO?,
    @SerializedName("three_d_secure_redirect")
    val threeDSecureRedirect: ThreeDSecureRedirectDTO?
) : Parcelable {
    /**
     * The reads mirror writeToParcel exactly, and any non-zero marker counts as present. The !! on
     * type and action throws if a null string was written there; writeToParcel cannot write one,
     * because both properties are non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt().let { if (it == 0) null else RedirectDTO.CREATOR.createFromParcel(parcel) },
        parcel.readInt().let { if (it == 0) null else PaymentCodeDTO.CREATOR.createFromParcel(parcel) },
        parcel.readInt().let { if (it == 0) null else OtpResponseDTO.CREATOR.createFromParcel(parcel) },
        parcel.readInt().let { if (it == 0) null else PaymentSdkProviderDTO.CREATOR.createFromParcel(parcel) },
        parcel.readInt().let { if (it == 0) null else parcelableCreator<ImageDTO>().createFromParcel(parcel) },
        parcel.readInt().let { if (it == 0) null else parcelableCreator<HtmlDTO>().createFromParcel(parcel) },
        parcel.readInt().let { if (it == 0) null else ThreeDSecureRedirectDTO.CREATOR.createFromParcel(parcel) }
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(action)
        if (redirect == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            redirect.writeToParcel(parcel, flags)
        }
        if (paymentCode == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            paymentCode.writeToParcel(parcel, flags)
        }
        // otp is a var, so Kotlin cannot smart-cast it after this null check; the safe call below
        // stands in for that cast.
        if (otp == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            otp?.writeToParcel(parcel, flags)
        }
        if (sdkProvider == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            sdkProvider.writeToParcel(parcel, flags)
        }
        if (image == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            image.writeToParcel(parcel, flags)
        }
        if (html == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            html.writeToParcel(parcel, flags)
        }
        if (threeDSecureRedirect == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            threeDSecureRedirect.writeToParcel(parcel, flags)
        }
    }

    /**
     * It must be named CREATOR because Android looks up a Parcelable's creator by that static
     * field name.
     */
    companion object CREATOR : Parcelable.Creator<ProviderPaymentDTO> {
        override fun createFromParcel(parcel: Parcel): ProviderPaymentDTO {
            return ProviderPaymentDTO(parcel)
        }

        override fun newArray(size: Int): Array<ProviderPaymentDTO?> {
            return arrayOfNulls(size)
        }
    }
}
