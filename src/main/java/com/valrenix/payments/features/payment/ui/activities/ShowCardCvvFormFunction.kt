/*
 * Exposes continueEnrolledCardPayment as a plain function object through Kotlin delegation to a
 * bound method reference.
 */
package com.valrenix.payments.features.payment.ui.activities

import android.content.Context
import com.valrenix.payments.features.payment.models.CustomerPayer
import com.valrenix.payments.features.payment.models.InstallmentsInformation
import com.valrenix.payments.features.payment.models.PaymentCardInformation
import com.valrenix.payments.features.payment.viewModels.StartCheckoutViewModel

/**
 * Card, payer, installments and Context are all nullable; each call goes to the receiver given
 * here, the same target ShowInstallmentScreenFunction uses.
 */
internal class ShowCardCvvFormFunction(
    receiver: StartCheckoutViewModel
) : (PaymentCardInformation?, CustomerPayer?, InstallmentsInformation?, Context?) -> Unit by receiver::continueEnrolledCardPayment
