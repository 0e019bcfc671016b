/*
 * Immutable snapshot of a continue-checkout step: identifiers, an untyped action payload and the
 * payment state, plus the loading and error flags from ViewState.
 */
package com.valrenix.payments.features.payment.viewModels

import com.valrenix.payments.base.viewModels.ErrorModelView
import com.valrenix.payments.base.viewModels.ViewState
import com.valrenix.payments.features.payment.models.PaymentStates
import com.valrenix.payments.features.payment.models.PaymentSubStates

/**
 * state and subState have no defaults, so every construction must supply both.
 */
internal data class ContinueCheckoutViewState(
    val id: String? = null,
    val type: String? = null,
    val actionModel: Any? = null,
    val state: PaymentStates,
    val subState: PaymentSubStates,
    val origin: String? = null,
    override val isLoading: Boolean = false,
    override val errorModel: ErrorModelView? = null
) : ViewState
