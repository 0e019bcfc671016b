package com.valrenix.payments.features.payment.ui.views

import android.view.View

/** Told when a selectable payment-method item is checked or unchecked. */
interface OnCheckedChangeListener {
    fun onCheck(view: View, isChecked: Boolean)
}
