/*
 * Holds an enrollment's code, state and options, and toMap reduces it to a small keyed map; the
 * three nullable flags have no defaults, so callers must pass them, even as null.
 */
package com.valrenix.payments.features.enrollment.models

import com.valrenix.payments.core.useCases.YunoEventsLogsConfig

data class Enrollment(
    val code: String,
    val name: String,
    val category: String,
    val type: String,
    val customerSession: String? = null,
    val state: EnrollmentState,
    val subState: EnrollmentSubStates,
    val action: Any? = null,
    val mpWalletExternalBrowserEnabled: Boolean?,
    val mpWalletDeeplinkEnabled: Boolean?,
    val validateCpf: Boolean?,
    val customerPayer: EnrollmentCustomerPayer? = null,
    val eventsLogsConfig: YunoEventsLogsConfig? = null
)

/**
 * Keys are vaulted_token from code, status from the state constant's name, and customer_session,
 * which may be null.
 */
fun Enrollment.toMap(): Map<String, Any?> = mapOf(
    Pair("vaulted_token", code),
    Pair("status", state.name),
    Pair("customer_session", customerSession)
)
