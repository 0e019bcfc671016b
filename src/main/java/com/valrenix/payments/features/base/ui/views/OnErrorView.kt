package com.valrenix.payments.features.base.ui.views

/** Receives the result of a field's regex check: true while the text fails it. */
interface OnErrorView {
    fun onError(isOnError: Boolean)
}
