package com.valrenix.payments.features.base.ui.views

import android.content.Context
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView
import androidx.core.widget.doAfterTextChanged
import com.valrenix.payments.base.extensions.scrollToView

/**
 * A single text field of the SDK's forms: CardEditText's label, hint, error line and frame, with a
 * length limit, a filter of characters that may not be typed, extra watchers and scrolling into
 * view when it takes the focus.
 */
class TextFieldItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    CardEditText(context, attrs) {

    private var scrollView: NestedScrollView? = null

    var stateWatcher: ((EditTextState) -> Unit)? = null

    init {
        editText.doAfterTextChanged { textHasChanged?.invoke(it?.length ?: 0) }
    }


    override fun setTextFieldState(state: EditTextState) {
        super.setTextFieldState(state)
        stateWatcher?.invoke(state)
        if (state == EditTextState.FOCUS) scrollView?.scrollToView(this)
    }

    fun setWatcher(watcher: TextWatcher) = editText.addTextChangedListener(watcher)

    fun setScrollView(scrollView: NestedScrollView) {
        this.scrollView = scrollView
    }

    fun limitDigits(digits: Int) = addTextFilter(InputFilter.LengthFilter(digits))

    /** Drops every typed character that the pattern matches. */
    fun limitTypedDigits(pattern: String) {
        val regex = Regex(pattern)
        addTextFilter(InputFilter { source, start, end, _, _, _ ->
            val typed = source.subSequence(start, end)
            if (regex.containsMatchIn(typed)) typed.replace(regex, "") else null
        })
    }
}
