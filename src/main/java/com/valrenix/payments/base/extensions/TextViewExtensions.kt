/*
 * Debounces edits on a TextView: each change cancels the pending countdown and starts a new one,
 * so the callback fires only after the text has stayed unchanged for DEBOUNCE_TIME.
 */
package com.valrenix.payments.base.extensions

import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

private const val DEBOUNCE_TIME = 1000L

@PublishedApi
internal fun TextView.afterTextChangedDelayed(afterTextChanged: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        var timer: CountDownTimer? = null

        override fun afterTextChanged(editable: Editable?) {
            // Cancelling first means that rapid typing, e.g. three keystrokes 300 ms apart,
            // produces one callback 1 s after the last keystroke.
            timer?.cancel()
            timer = object : CountDownTimer(DEBOUNCE_TIME, DEBOUNCE_TIME) {
                override fun onTick(millisUntilFinished: Long) = Unit
                override fun onFinish() {
                    afterTextChanged.invoke(editable.toString())
                }
            }.start()
        }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    })
}
