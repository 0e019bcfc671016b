/*
 * Immutable snapshot of an enrollment screen, implementing ViewState with its loading flag and
 * error model. Every field defaults to null or false, so a state can be built from only the fields
 * that matter and changed through copy().
 */
package com.valrenix.payments.features.enrollment.viewModels

import com.valrenix.payments.base.viewModels.ErrorModelView
import com.valrenix.payments.base.viewModels.ViewState
import com.valrenix.payments.core.useCases.YunoEventsLogsConfig
import com.valrenix.payments.features.enrollment.models.EnrollmentState
import com.valrenix.payments.features.enrollment.models.EnrollmentSubStates

internal data class EnrollmentViewState(
    val action: Any? = null,
    val state: EnrollmentState? = null,
    val subStates: EnrollmentSubStates? = null,
    val type: String? = null,
    val eventsLogsConfig: YunoEventsLogsConfig? = null,
    val origin: String? = null,
    override val isLoading: Boolean = false,
    override val errorModel: ErrorModelView? = null
) : ViewState
