/*
 * Turns a bound view model method into a function object, so callers can hold a plain
 * four-argument function instead of the whole StartCheckoutViewModel.
 */
package com.valrenix.payments.features.payment.ui.activities

import com.valrenix.payments.features.payment.models.CustomerPayer
import com.valrenix.payments.features.payment.models.TicketInfo
import com.valrenix.payments.features.payment.models.WalletInformation
import com.valrenix.payments.features.payment.viewModels.StartCheckoutViewModel

/**
 * Each invoke forwards the nullable string, payer, wallet and ticket info unchanged to
 * updatePayerInformation on the receiver captured here.
 */
internal class ShowBankTransferFormFunction(
    receiver: StartCheckoutViewModel
) : (String?, CustomerPayer, WalletInformation?, TicketInfo?) -> Unit by receiver::updatePayerInformation
