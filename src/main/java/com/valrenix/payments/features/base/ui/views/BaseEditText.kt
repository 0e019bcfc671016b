/*
 * Gives a single-line text input that checks its own text against an optional regular expression
 * after every edit. It reports the result in two ways: it sets its own visual state, and it calls
 * the OnErrorView listener given at construction. The pattern comes either from the regexValidator
 * attribute, read once in init, or from direct assignment by an owning view. The watcher stays
 * silent until the text has been non-empty once, so it never flags an untouched empty field. State
 * here only changes the cursor color; any frame is drawn by a parent.
 */
package com.valrenix.payments.features.base.ui.views

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.ViewGroup

import com.valrenix.payments.R
import com.valrenix.payments.base.extensions.setCursorColor

import java.util.regex.Pattern

class BaseEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    listener: OnErrorView? = null
) :
    com.google.android.material.textfield.TextInputEditText(context, null, 0) {
    /**
     * Pattern searched for in the trimmed text. Null or blank turns checking off, and a new value
     * only takes effect on the next edit.
     */
    internal var regexValidator: String? = null
    private var selectionListener: (() -> Unit)? = null

    /**
     * Stays true until the text is non-empty once and never returns to true. Clearing the field
     * later is therefore checked against the pattern like any other text.
     */
    internal var firstInitialization = true

    private val textWatcher by lazy {
        object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                if (editable.isNotEmpty()) {
                    firstInitialization = false
                }
                if(!firstInitialization) {
                    regexValidator?.let {
                        if (it.isNotBlank()) {
                            val pattern: Pattern = Pattern.compile(it)
                            // Uses find, not a full match, so any matching substring passes. With
                            // pattern [0-9]{3}, the text " ab123 " is trimmed to "ab123" and
                            // counts as valid. The pattern is compiled again on every edit.
                            if (pattern.matcher(editable.toString().trim()).find()) {
                                onViewError(false)
                                listener?.onError(false)
                            } else {
                                onViewError(true)
                                listener?.onError(true)
                            }

                        }
                    }
                }
                // Only reached while the field has never held text. It clears any error so that an
                // untouched empty field reads as fine.
                if (editable.isEmpty() && firstInitialization) {
                    onViewError(false)
                    listener?.onError(false)
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        }
    }

    init {
        // Made without the edit text style, the field would take no focus from a tap.
        isFocusableInTouchMode = true
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setStyleEditText()
        readAttrs(attrs)
        this.addTextChangedListener(textWatcher)
    }

    private fun readAttrs(attrs: AttributeSet?) {
        // Without attributes, the field keeps the defaults set in setStyleEditText.
        if (attrs == null) return

        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.BaseEditText)

        if (typedArray.hasValue(R.styleable.BaseEditText_hint)) {
            hint = typedArray.getString(R.styleable.BaseEditText_hint)
        }

        if (typedArray.hasValue(R.styleable.BaseEditText_android_inputType)) {
            inputType =
                typedArray.getInt(R.styleable.BaseEditText_android_inputType, 0)
        }

        if (typedArray.hasValue(R.styleable.BaseEditText_regexValidator)) {
            regexValidator = typedArray.getString(R.styleable.BaseEditText_regexValidator)
        }

        typedArray.recycle()
    }

    private fun setStyleEditText() {
        ellipsize = TextUtils.TruncateAt.END
        maxLines = 1
        setTextAppearance(R.style.TextSubTitle_NeutralB)
        setPadding(
            context.resources.getDimensionPixelOffset(R.dimen.yuno_spacing_large),
            context.resources.getDimensionPixelOffset(R.dimen.yuno_spacing_empty),
            context.resources.getDimensionPixelOffset(R.dimen.yuno_spacing_large),
            context.resources.getDimensionPixelOffset(R.dimen.yuno_spacing_empty)
        )
        // Leaves the field with no background of its own, so any frame must come from a parent.
        setBackgroundResource(0)
        setEditTextState(EditTextState.NORMAL)
    }

    /**
     * Error wins; otherwise focus picks FOCUS or NORMAL, the same rule the containing view
     * applies.
     */
    private fun onViewError(isInError: Boolean) {
        if (isInError) {
            setEditTextState(EditTextState.ERROR)
        } else {
            if (hasFocus()) {
                setEditTextState(EditTextState.FOCUS)
            } else {
                setEditTextState(EditTextState.NORMAL)
            }
        }
    }

    /**
     * The listener runs before the platform handles the change, on every cursor move or selection,
     * including ones made by code.
     */
    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        selectionListener?.invoke()
        super.onSelectionChanged(selStart, selEnd)
    }

    /**
     * Only the cursor color changes. ERROR and NORMAL both use neutral_b, and FOCUS uses
     * primary_1.
     */
    internal fun setEditTextState(editTextState: EditTextState) {
        when (editTextState) {
            EditTextState.ERROR -> setCursorColor(context, R.color.neutral_b)
            EditTextState.FOCUS -> setCursorColor(context, R.color.primary_1)
            EditTextState.NORMAL -> setCursorColor(context, R.color.neutral_b)
        }
    }

    internal fun setSelectionChangedListener(listener: () -> Unit) {
        selectionListener = listener
    }

    /**
     * Adds the watcher alongside the built-in validating watcher rather than replacing it.
     */
    internal fun setTextWatcher(watcher: TextWatcher) {
        addTextChangedListener(watcher)
    }

}
