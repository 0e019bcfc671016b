/*
 * Contract for a screen state: whether it is loading, plus an optional error.
 */
package com.valrenix.payments.base.viewModels

interface ViewState {
    val isLoading: Boolean
    val errorModel: ErrorModelView?
}
