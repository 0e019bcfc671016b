/*
 * Holds an optional error message for a view state.
 */
package com.valrenix.payments.base.viewModels

data class ErrorModelView(
    val errorMessage: String? = null
)
