/*
 * Forwards installment screen input to continueEnrolledCardPayment by delegating its function type
 * to a bound method reference.
 */
package com.valrenix.payments.features.payment.ui.activities

import android.content.Context
import com.valrenix.payments.features.payment.models.CustomerPayer
import com.valrenix.payments.features.payment.models.InstallmentsInformation
import com.valrenix.payments.features.payment.models.PaymentCardInformation
import com.valrenix.payments.features.payment.viewModels.StartCheckoutViewModel

/**
 * All four parameters are nullable and pass through unchanged; it shares its target with
 * ShowCardCvvFormFunction.
 */
internal class ShowInstallmentScreenFunction(
    receiver: StartCheckoutViewModel
) : (PaymentCardInformation?, CustomerPayer?, InstallmentsInformation?, Context?) -> Unit by receiver::continueEnrolledCardPayment
