/*
 * Immutable state for the card-form screen, emitted by DynamicCardFormViewModel.
 */
package com.valrenix.payments.features.payment.viewModels

import com.valrenix.components.models.ScreenModelView
import com.valrenix.payments.base.viewModels.ErrorModelView
import com.valrenix.payments.base.viewModels.ViewState

/**
 * A null screenModelView means no form has arrived yet, as while loading or after an error.
 */
internal data class DynamicCardFormScreenState(
    val screenModelView: ScreenModelView? = null,
    override val isLoading: Boolean = false,
    override val errorModel: ErrorModelView? = null
) : ViewState
