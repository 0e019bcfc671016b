/*
 * Holds an optional enabled flag and rules text, both null by default.
 */
package com.valrenix.payments.features.payment.models

data class ConditionsInfo(
    val enabled: Boolean? = null,
    val rules: String? = null
)
