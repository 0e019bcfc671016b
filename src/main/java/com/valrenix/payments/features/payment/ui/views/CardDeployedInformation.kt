/*
 * Mutable holder grouping the payer, card and installment data with the card item view for one
 * expanded payment card; each field is nullable and defaults to null.
 */
package com.valrenix.payments.features.payment.ui.views

import com.valrenix.payments.features.payment.models.CustomerPayer
import com.valrenix.payments.features.payment.models.InstallmentsInformation
import com.valrenix.payments.features.payment.models.PaymentCardInformation

data class CardDeployedInformation(
    var customerPayer: CustomerPayer? = null,
    var paymentCardInformation: PaymentCardInformation? = null,
    var installmentsInformation: InstallmentsInformation? = null,
    var viewReference: PaymentMethodDeployedCardItem? = null
)
