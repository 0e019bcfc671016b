/*
 * Reformats the expiry field as MM/YY after each change, then runs validation, the length callback
 * and the label/hint toggle on the owning view. current keeps the last formatted string, so a pass
 * whose text already equals it does nothing.
 */
package com.valrenix.payments.features.base.ui.views

import android.content.Context
import android.text.Editable
import com.valrenix.payments.R
import com.valrenix.payments.base.extensions.TextWatcherAdapter

internal class CardExpiryDateTextWatcher(
    private val owner: CardExpiryDateEditText,
    private val context: Context,
) : TextWatcherAdapter() {
    private var current: String = ""

    override fun afterTextChanged(
        text: Editable,
    ) {
        if (text.toString().isEmpty()) {
            // Empty text shows the expiration message even before the formatting branch runs.
            owner.textViewError.text = context.getString(R.string.card_error_expiration)
        }
        if (text.toString() != current) {
            // Reformats the input as MM/YY.
            current = text.toString().replace("/", "").chunked(2).joinToString("/")
            owner.setText(current)
            owner.validateExpirationDate()
            owner.textHasChanged?.invoke(text.length)
            // The hint only returns for an empty, unfocused field.
            if (owner.editText.hasFocus().not() && owner.editText.text.isNullOrEmpty()) {
                owner.hideLabel()
                owner.showHint()
            } else {
                owner.showLabel()
                owner.hideHint()
            }
        }
    }
}
