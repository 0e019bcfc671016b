/*
 * Exposes updateCardInformation as a three-argument function object by delegating to a method
 * reference bound to the view model.
 */
package com.valrenix.payments.features.payment.ui.activities

import com.valrenix.payments.features.payment.models.CustomerPayer
import com.valrenix.payments.features.payment.models.InstallmentsInformation
import com.valrenix.payments.features.payment.models.PaymentCardInformation
import com.valrenix.payments.features.payment.viewModels.StartCheckoutViewModel

/**
 * The card argument is non-null, unlike the CVV variant; payer and installments may be null and
 * pass through unchanged.
 */
internal class ShowCardFormFunction(
    receiver: StartCheckoutViewModel
) : (PaymentCardInformation, CustomerPayer?, InstallmentsInformation?) -> Unit by receiver::updateCardInformation
