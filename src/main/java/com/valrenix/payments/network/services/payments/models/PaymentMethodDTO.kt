/*
 * A Gson-mapped, Parcelable description of one payment method that can turn itself into the
 * request for creating a payment token. toCreateTokenModel copies the vaulted token and type,
 * takes the card from the additional data, and gets the payer through getCustomerData. The
 * category picks which section of the additional data supplies that payer.
 */
package com.valrenix.payments.network.services.payments.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.valrenix.payments.network.services.core.models.EventLogConfigDTO
import kotlinx.parcelize.Parcelize

@Parcelize
data class PaymentMethodDTO(
    @SerializedName("name")
    val name: String,
    @SerializedName("vaulted_token")
    val vaultedToken: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("icon")
    val icon: String,
    @SerializedName("required_fields")
    val requiredFields: FieldsRequiredDTO?,
    @SerializedName("form_enable")
    val formEnable: Boolean,
    @SerializedName("category")
    val category: String,
    @SerializedName("additional_data")
    val additionalData: PaymentAdditionalDataDTO,
    @SerializedName("checkout")
    val checkout: CheckoutDTO?,
    @SerializedName("event")
    val eventConfig: EventLogConfigDTO? = null
): Parcelable {
    /**
     * The card is taken from additionalData.card for every category, not only CARD.
     */
    fun toCreateTokenModel(): CreatePaymentReqDTO {
        return CreatePaymentReqDTO(
            CreatePaymentDTO(
                vaultedToken = vaultedToken,
                type = type,
                customer = getCustomerData(category),
                card = additionalData.card
            )
        )
    }

    // Unknown categories fall back to the bank transfer payer.
    private fun getCustomerData(category: String): CustomerPayerDTO? {
        // Categories are compared as exact strings, so "card" in lowercase falls to the else
        // branch. The result is null when the matching section is absent.
        return when(category) {
            CATEGORY_PAYMENT_CARD -> additionalData.card?.customerPayer
            CATEGORY_PAYMENT_WALLET -> additionalData.wallet?.customerPayer
            CATEGORY_PAYMENT_TICKET -> additionalData.ticket?.customerPayer
            CATEGORY_PAYMENT_PAYMENT_LINK -> additionalData.paymentLink?.customerPayer
            else -> additionalData.bankTransfer?.customerPayer
        }
    }
}
