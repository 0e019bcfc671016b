/*
 * Forwards card, payer and installment data to updateCardInformation, the same target and
 * signature as ShowCardFormFunction.
 */
package com.valrenix.payments.features.payment.ui.activities

import com.valrenix.payments.features.payment.models.CustomerPayer
import com.valrenix.payments.features.payment.models.InstallmentsInformation
import com.valrenix.payments.features.payment.models.PaymentCardInformation
import com.valrenix.payments.features.payment.viewModels.StartCheckoutViewModel

/**
 * The view model reference is bound once at construction, so later calls always reach that
 * instance.
 */
internal class ShowCardStepsFunction(
    receiver: StartCheckoutViewModel
) : (PaymentCardInformation, CustomerPayer?, InstallmentsInformation?) -> Unit by receiver::updateCardInformation
