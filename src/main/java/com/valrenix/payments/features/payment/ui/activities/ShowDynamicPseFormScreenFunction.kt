/*
 * Delegates a two-argument function type to updatePayerInformation without wallet or ticket data.
 */
package com.valrenix.payments.features.payment.ui.activities

import com.valrenix.payments.features.payment.models.CustomerPayer
import com.valrenix.payments.features.payment.viewModels.StartCheckoutViewModel

/**
 * The expected function type picks the two-parameter overload, not the four-parameter one.
 */
internal class ShowDynamicPseFormScreenFunction(
    receiver: StartCheckoutViewModel
) : (String?, CustomerPayer) -> Unit by receiver::updatePayerInformation
