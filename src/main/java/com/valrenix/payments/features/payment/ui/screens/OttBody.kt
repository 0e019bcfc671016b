/*
 * Holds a single token string in a data class that @Keep protects from shrinking.
 */
package com.valrenix.payments.features.payment.ui.screens

import androidx.annotation.Keep

@Keep
internal data class OttBody(
    val token: String
)
