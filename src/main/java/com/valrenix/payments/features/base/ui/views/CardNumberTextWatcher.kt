/*
 * Formats the card number into space-separated blocks of four after each edit, removes brand
 * images while no brand model is set, and toggles label versus hint on the owner. current keeps
 * the last formatted text, so a pass with unchanged text skips all of this.
 */
package com.valrenix.payments.features.base.ui.views

import android.text.Editable
import com.valrenix.payments.base.extensions.TextWatcherAdapter

internal class CardNumberTextWatcher(private val owner: CardNumberEditText) : TextWatcherAdapter() {
    private var current: String = ""

    override fun afterTextChanged(
        text: Editable,
    ) {
        if (owner.currentCardModel == null && text.toString().isNotEmpty()) {
            owner.removeCardBrands()
        }
        if (text.toString() != current) {
            // Groups the digits in blocks of four separated by spaces.
            current = text.toString().replace(" ", "").chunked(4).joinToString(" ")
            owner.setText(current)
            owner.textHasChanged?.invoke(text.length)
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
