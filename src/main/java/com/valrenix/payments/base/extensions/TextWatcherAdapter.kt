package com.valrenix.payments.base.extensions

import android.text.Editable
import android.text.TextWatcher

/**
 * Empty defaults let subclasses override only the callbacks they need. The parameters are
 * non-null, so a null from the platform throws.
 */
abstract class TextWatcherAdapter : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // override if needed
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // override if needed
    }

    override fun afterTextChanged(text: Editable) {
        // override if needed
    }
}
