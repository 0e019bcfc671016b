/*
 * Immutable holder for a single isLoading flag, with data-class equality and copy.
 */
package com.valrenix.payments.features.payment.ui.screens

internal data class LoadingBody(
    val isLoading: Boolean
)
