/*
 * Checks a card expiry typed as MM/YY, with the field limited to five characters. A separate text
 * watcher reformats each edit and then calls validateExpirationDate. That method picks an error
 * message against today's calendar date and reports whether the month or year check fails. State
 * changes are forwarded to a callback registered through setStateWatcher, and extra watchers can
 * be attached with setWatcher.
 */
package com.valrenix.payments.features.base.ui.views

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import com.valrenix.payments.R
import com.valrenix.payments.base.extensions.TextWatcherAdapter
import com.valrenix.payments.base.extensions.orZero
import java.text.SimpleDateFormat
import java.util.Calendar

class CardExpiryDateEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : CardEditText(context, attrs) {

    private val cardExpirationDateTextWatcher by lazy { CardExpiryDateTextWatcher(this, context) }
    private var setStateStyle: ((EditTextState) -> Unit)? = null

    init {
        editText.addTextChangedListener(cardExpirationDateTextWatcher)
        // Five characters fit "MM/YY", e.g. "07/29".
        addTextFilter(InputFilter.LengthFilter(5))
    }

    @Suppress("MagicNumber")
    private fun isValidMonth(
        currentDate: Calendar,
        isCurrentYear: Boolean = false,
    ): Boolean {
        // Needs the two month digits plus the separator; "07" alone returns false.
        if (editText.length() >= 3) {
            val month = editText.text.toString().substring(0, 2).toInt()
            val currentMonth = SimpleDateFormat("MM").format(currentDate.time).toInt()
            // In the current year only months from the present one through 12 pass; e.g. in month
            // 05, "04" fails and "05" passes.
            return if (isCurrentYear) month in currentMonth..12 else month in (1..12)
        }
        return false
    }

    // Accepts the current year (with a not yet passed month) and up to 20 years ahead.
    @Suppress("MagicNumber")
    private fun isValidYear(currentDate: Calendar): Boolean {
        if (editText.length() == 5) {
            val year = editText.text.toString().substring(3, 5).toInt()
            val currentYear = SimpleDateFormat("yy").format(currentDate.time).toInt()
            return when {
                // For the current year the month must also not have passed.
                year == currentYear -> isValidMonth(currentDate, true)
                // Example: with current year 24, "12/44" passes and "12/45" fails.
                year > currentYear -> year <= (currentYear + 20)
                else -> false
            }
        }
        return false
    }

    fun setWatcher(watcher: TextWatcherAdapter) {
        editText.addTextChangedListener(watcher)
    }

    fun setStateWatcher(function: (EditTextState) -> Unit) {
        setStateStyle = function
    }

    /**
     * Records the state before notifying the callback; nothing is notified if no callback was
     * registered.
     */
    override fun setTextFieldState(state: EditTextState) {
        currentState = state
        setStateStyle?.invoke(state)
    }

    private fun setErrorText(currentDate: Calendar) {
        when {
            // Full MM/YY entry; when neither check fails, the error text is left as it was.
            editText.text?.length.orZero() >= 5 -> {
                val itemMonth = editText.text.toString().substring(3, 5).toInt()
                val currentYear = currentDate.get(Calendar.YEAR) % 100
                when {
                    // itemMonth holds the two characters after the separator and is compared with
                    // the last two digits of the current year to choose the stricter month range.
                    !isValidMonth(currentDate, itemMonth == currentYear) -> {
                        textViewError.text =
                            context.getString(R.string.card_form_invalid_month)
                    }
                    !isValidYear(currentDate) -> {
                        textViewError.text = context.getString(R.string.card_form_invalid_year)
                    }
                }
            }
            // Partial entries get the generic expiration message.
            editText.text?.length.orZero() >= 1 -> {
                textViewError.text =
                    context.getString(R.string.card_error_expiration)
            }
            else -> {
                textViewError.text =
                    context.getString(R.string.required_field_error_message)
            }
        }
    }

    internal fun validateExpirationDate() {
        val currentDate = Calendar.getInstance()
        setErrorText(currentDate)
        // Error text is chosen first; the error flag is raised when either check fails, so any
        // entry shorter than five characters counts as an error.
        onViewError(!isValidMonth(currentDate) || !isValidYear(currentDate))
    }
}
