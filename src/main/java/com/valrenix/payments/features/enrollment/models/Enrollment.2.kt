package com.valrenix.payments.features.enrollment.models

/**
 * Keys are snake_case. Null values stay in the map as entries rather than being dropped.
 */
fun Enrollment.toMap(): Map<String, Any?> = mapOf(
    Pair("vaulted_token", code),
    Pair("status", state.name),
    Pair("customer_session", customerSession)
)
