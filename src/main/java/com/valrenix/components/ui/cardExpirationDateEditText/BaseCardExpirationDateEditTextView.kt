/*
 * Base text field for a card expiry date in MM/YY form. A text watcher removes non-digits and puts
 * a slash after each pair of digits, and a length filter caps the input at five characters. Every
 * non-empty change checks the month and year against the current date. The result either shows an
 * error and sends null to the model's month or year callback, or hides the error and passes both
 * two-digit parts on. Focus changes and text changes both switch between label and hint and
 * restyle the decorator.
 */
package com.valrenix.components.ui.cardExpirationDateEditText

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.view.View
import androidx.lifecycle.Lifecycle
import com.valrenix.components.models.editText.BaseEditTextComponentViewModelModel
import com.valrenix.components.ui.editText.BaseEditTextView
import com.valrenix.payments.ResourceIds
import com.valrenix.payments.base.extensions.TextWatcherAdapter
import java.text.SimpleDateFormat
import java.util.Calendar

internal abstract class BaseCardExpirationDateEditTextView(
    context: Context,
    private val model: BaseEditTextComponentViewModelModel,
    lifecycle: Lifecycle
) : BaseEditTextView(context, lifecycle, model) {

    private val cardExpirationDateTextWatcher by lazy {
        object : TextWatcherAdapter() {
            /**
             * Holds the last text this watcher wrote. Comparing against it stops the setText below
             * from reformatting its own output again and again.
             */
            private var current = ""

            override fun afterTextChanged(text: Editable) {
                if (text.toString() != current) {
                    // Keep only digits and put a slash between each pair of them
                    current = text
                        .toString()
                        .replace("[^0-9]".toRegex(), "")
                        .chunked(2)
                        .joinToString("/")

                    // For example, "1225" or "12-25" becomes "12/25", and "122" becomes "12/2".
                    // Calling setText re-enters this watcher, which then finds the text equal to
                    // current and skips formatting.
                    editText.setText(current)
                    textHasChanged?.invoke()
                }
                // Validation also runs on the re-entrant call that setText makes.
                if (text.isNotEmpty()) {
                    validateExpirationDate()
                }
                if (!editText.hasFocus()) {
                    if (editText.text.isNullOrEmpty()) {
                        hideLabel()
                        showHint()
                    } else {
                        showLabel()
                        hideHint()
                    }
                } else {
                    showLabel()
                    hideHint()
                }
                model.decorator?.let { changeState(it, model.cornerRadius, editText.hasFocus()) }
            }
        }
    }

    var textHasChanged: (() -> Unit)? = null

    /**
     * Replaces only the first LengthFilter it finds, or appends one when there is none. Filters of
     * other types are kept.
     */
    private fun addTextFilter(filter: InputFilter) {
        val filters = editText.filters.toMutableList()
        var added = false
        for (i in 0 until filters.size) {
            if (filters[i] is InputFilter.LengthFilter) {
                filters[i] = filter
                added = true
                break
            }
        }
        if (!added) {
            filters.add(filter)
        }
        editText.filters = filters.toTypedArray<InputFilter>()
    }

    private fun isValidMonth(currentDate: Calendar, isCurrentYear: Boolean = false): Boolean {
        // With fewer than three characters there is no complete "MM/" yet, so the month is treated
        // as invalid.
        if (editText.length() < 3) return false

        val expiryMonth = editText.text.toString().substring(0, 2).toInt()

        val currentMonth = SimpleDateFormat("MM")
            .format(currentDate.time).toInt()

        // In the current year, the month must not be earlier than this month: in month 06, "05"
        // fails and "06" passes. Otherwise it only has to lie in 1..12. The upper bound still
        // applies, because validateExpirationDate also calls the plain check.
        return if (isCurrentYear) {
            expiryMonth >= currentMonth
        } else {
            expiryMonth in 1..12
        }
    }

    private fun isValidYear(currentDate: Calendar): Boolean {
        // Only a full five-character "MM/YY" contains a year.
        if (editText.length() != 5) return false

        val expiryYear = editText.text.toString().substring(3, 5).toInt()

        // For example, in year 25, an expiry year of 25 defers to the month check, 26 through 45
        // pass, and 24 or 46 fail.
        var currentYear = SimpleDateFormat("yy")
            .format(currentDate.time).toInt()

        // Accepts the current year (with a month not yet past) up to 20 years ahead
        if (expiryYear == currentYear) {
            return isValidMonth(currentDate, true)
        } else if (currentYear < expiryYear && expiryYear <= currentYear + 20) {
            return true
        }
        return false
    }

    override fun onViewError(
        isInvalidMonth: Boolean,
        isInvalidYear: Boolean,
        errorMessageMonth: String,
        errorMessageYear: String,
    ) {
        // A month error takes priority, so when both parts are invalid only the month message
        // shows and only onChangeMonth receives null.
        if (isInvalidMonth) {
            showError(errorMessageMonth, model.decorator, model.cornerRadius)
            model.onChangeMonth?.invoke(null)
        } else if (isInvalidYear) {
            showError(errorMessageYear, model.decorator, model.cornerRadius)
            model.onChangeYear?.invoke(null)
        } else {
            // This branch is reached only when both checks pass, which implies five characters, so
            // both substrings are in range.
            errorComponent?.visibility = View.GONE
            setStyleBaseEditText(model)
            model.onChangeMonth?.invoke(editText.text.toString().substring(0, 2))
            model.onChangeYear?.invoke(editText.text.toString().substring(3, 5))
        }
    }

    internal fun validateExpirationDate() {
        // The clock is read on every call, so the same text can become invalid as time passes.
        val currentDate = Calendar.getInstance()
        val invalidMonth = !isValidMonth(currentDate)
        val invalidYear = !isValidYear(currentDate)
        val errorMessageMonth = context.getString(ResourceIds.string.card_form_invalid_month)
        val errorMessageYear = context.getString(ResourceIds.string.card_form_invalid_year)
        onViewError(
            invalidMonth,
            invalidYear,
            errorMessageMonth,
            errorMessageYear
        )
    }

    init {
        editText.addTextChangedListener(cardExpirationDateTextWatcher)
        // Any selection change moves the cursor back to the end, so the user cannot edit the
        // middle of the date.
        setOnSelectionChangedListener {
            editText.setSelection(editText.text?.length ?: 0)
        }
        // Five characters fit exactly "MM/YY".
        addTextFilter(InputFilter.LengthFilter(5))
        editText.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                model.onFocusChange?.invoke()
            }
            // This reads the field's live focus rather than the callback flag. An empty unfocused
            // field shows the hint; otherwise the label shows.
            if (!editText.hasFocus()) {
                if (editText.text.isNullOrEmpty()) {
                    hideLabel()
                    showHint()
                } else {
                    showLabel()
                    hideHint()
                }
            } else {
                showLabel()
                hideHint()
            }
            model.decorator?.let { changeState(it, model.cornerRadius, hasFocus) }
        }
        editText.setOnClickListener {
            // The elvis return only leaves the lambda, so a click behaves the same whether or not
            // the callback exists.
            model.onFocusChange?.invoke() ?: return@setOnClickListener
        }
    }
}
