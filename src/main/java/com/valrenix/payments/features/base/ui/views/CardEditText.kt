/*
 * Gives a labelled, framed input that wraps a BaseEditText and adds a floating label, a hint, an
 * error line below, and a three-state frame (NORMAL, FOCUS, ERROR). The inner field checks each
 * edit and calls back through onError into onViewError, which shows or hides the error line and
 * picks the state. The focus listener reapplies the state and swaps between hint and label.
 * currentState is the shared record read by isValid, clearTextFocus, cleanError and the focus
 * listener, and within this class only setTextFieldState writes it. Subclasses can override state
 * painting and validity.
 */
package com.valrenix.payments.features.base.ui.views

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.Gravity
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.TextView

import com.valrenix.payments.R
import com.valrenix.payments.features.base.ui.views.EditTextState.ERROR
import com.valrenix.payments.features.base.ui.views.EditTextState.FOCUS
import com.valrenix.payments.features.base.ui.views.EditTextState.NORMAL

abstract class CardEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), OnErrorView {

    private var hasToShowErrorMessage : Boolean = true
    var textHasChanged : ((Int) -> Unit)? = null
    /**
     * Created with this view as its error listener, so regex results from the inner field arrive
     * at onError.
     */
    val editText = BaseEditText(context, listener = this)
    // The inner field is the one that validates each edit against the pattern.
    private var regexValidator: String?
        get() = editText.regexValidator
        set(value) { editText.regexValidator = value }
    val textViewError = TextView(context)
    var focusWatcher: ((Boolean) -> Unit)? = null
    private val textViewLabel = TextView(context)
    val backgroundContainer = LinearLayout(context)
    private val editTextContainer = LinearLayout(context)
    private var hintText: CharSequence? = null
    /**
     * Last state passed to setTextFieldState. ERROR survives focus changes until
     * onViewError(false) replaces it.
     */
    var currentState = EditTextState.NORMAL
    val hasFocus : Boolean
        get() = editText.hasFocus()
    /**
     * Guards showLabel so its slide animation and padding change run once, until hideLabel resets
     * the flag.
     */
    private var labelShown = false

    init {
        orientation = VERTICAL
        backgroundContainer.orientation = HORIZONTAL
        backgroundContainer.gravity = Gravity.CENTER_VERTICAL
        editTextContainer.orientation = VERTICAL
        backgroundContainer.setPadding(
            0,context.resources.getDimension(R.dimen.yuno_spacing_large).toInt(), 0,
            context.resources.getDimension(R.dimen.yuno_spacing_large).toInt())
        backgroundContainer.setOnClickListener{
            editText.requestFocus()
        }

        // Views are added before attributes are read, and setStyle runs after, so the hint it
        // shows is the one read from attributes. In the other order the field would start with no
        // hint until its first focus change.
        addViews()

        if (attrs != null) {
            readAttrs(attrs)
        }

        setStyle()

        initEditTextListener()
    }

    private fun addViews() {
        val textLabelParams =  LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            leftMargin = context.resources.getDimension(R.dimen.yuno_spacing_large).toInt()
        }


        editTextContainer.addView(textViewLabel,textLabelParams)
        val editTextParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        editTextContainer.addView(editText, editTextParams)
        backgroundContainer.addView(editTextContainer, editTextParams.also { it.weight = 1.0f })
        addView(backgroundContainer, editTextParams)
        addView(textViewError, editTextParams)
    }

    private fun initEditTextListener() {
        // Moves the cursor to the end on every selection change, so text is always edited from its
        // end and a tap cannot place the cursor mid-text.
        editText.setSelectionChangedListener {
            editText.setSelection(editText.length())
        }
        editText.onFocusChangeListener =
            OnFocusChangeListener { _, focused ->
                when {
                    // An ERROR state is kept through focus changes; onViewError(true) repaints it
                    // and keeps the error line shown.
                    currentState == EditTextState.ERROR -> {
                        onViewError(true)
                    }
                    focused -> {
                        setTextFieldState(EditTextState.FOCUS)
                    }
                    else -> {
                        setTextFieldState(EditTextState.NORMAL)
                    }
                }
                // The label shows whenever the field is focused or has text. The hint shows only
                // when the field is unfocused and empty, so this listener never shows both at
                // once.
                if(!focused) {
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
                // Called after state, label and hint are settled, so the watcher sees the final
                // layout.
                focusWatcher?.invoke(focused)
            }
    }


    private fun readAttrs(attrs: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CardEditText)
        if (typedArray.hasValue(R.styleable.CardEditText_title)) {
            textViewLabel.text = typedArray.getString(R.styleable.CardEditText_title)
        }
        if (typedArray.hasValue(R.styleable.CardEditText_hint)) {
            hintText = typedArray.getString(R.styleable.CardEditText_hint)
        }
        if (typedArray.hasValue(R.styleable.CardEditText_android_inputType)) {
            editText.inputType =
                typedArray.getInt(R.styleable.CardEditText_android_inputType, 0)
        }
        if (typedArray.hasValue(R.styleable.CardEditText_errorText)) {
            textViewError.text = typedArray.getString(R.styleable.CardEditText_errorText)
        }
        if (typedArray.hasValue(R.styleable.CardEditText_regexValidator)) {
            regexValidator = typedArray.getString(R.styleable.CardEditText_regexValidator)
        }
        typedArray.recycle()
    }

    private fun setStyle() {
        textViewError.visibility = GONE
        textViewLabel.setTextAppearance(R.style.TextMicro_NeutralB)

        setStyleErrorView()
        // Starts as if unfocused and empty. Text set later by code does not change the label or
        // hint until the next focus change.
        hideLabel()
        showHint()
        setTextFieldState(EditTextState.NORMAL)
    }

    private fun setStyleErrorView() {
        textViewError.setTextAppearance(R.style.TextSmall_Primary4)
        textViewError.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_info, 0, 0, 0)
        textViewError.compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.yuno_spacing_standard)
        textViewError.gravity = Gravity.CENTER_VERTICAL
    }

    private fun updateTextFieldState(state: EditTextState) {
        editText.setEditTextState(state)
    }

    /**
     * Example: filters [LengthFilter(16), AllCaps] plus LengthFilter(19) become [AllCaps,
     * LengthFilter(19)]. Any other filter type is appended, even if an equal one is already
     * present.
     */
    fun addTextFilter(filter: InputFilter) {
        val filters: Array<InputFilter> = editText.filters
        val filtersList: MutableList<InputFilter> = filters.toMutableList()
        if (filtersList.size > 0) {
            // A new length filter replaces the existing one instead of being stacked on it
            if (filter is InputFilter.LengthFilter) {
                filtersList.removeAll { it is InputFilter.LengthFilter }
            }
            filtersList.add(filter)
        } else {
            filtersList.add(filter)
        }
        editText.filters = filtersList.toTypedArray()
    }

    /**
     * The error line follows isInError only while hasToShowErrorMessage is true. When it is false,
     * the line keeps its last visibility while the frame still changes.
     */
    fun onViewError(isInError: Boolean) {
        if(hasToShowErrorMessage) {
            textViewError.visibility = if (isInError) VISIBLE else GONE
        }
        if (isInError) {
            setTextFieldState(EditTextState.ERROR)
        } else {
            if (editText.hasFocus()) {
                setTextFieldState(EditTextState.FOCUS)
            } else {
                setTextFieldState(EditTextState.NORMAL)
            }
        }
    }

    val errorText: String
        get() = textViewError.text.toString()

    internal fun setErrorMessageVisibility(isVisible : Boolean) {
        hasToShowErrorMessage = isVisible
    }

    internal fun setFocusWatcher(onFocusChange: (Boolean) -> Unit) {
        focusWatcher = onFocusChange
    }

    internal fun clearTextFocus() {
        // Set before clearing focus so an error frame survives. Clearing focus then runs the focus
        // listener, which applies the same rule.
        this.setTextFieldState(if(this.currentState == ERROR) ERROR else NORMAL)
        editText.clearFocus()
    }

    /**
     * Each state sets the frame drawable and the inner field's cursor color together, so after any
     * call the two match.
     */
    open fun setTextFieldState(state: EditTextState) {
        currentState = state
        when (state) {
            ERROR -> {
                backgroundContainer.setBackgroundResource(R.drawable.bg_error_edit_text)
                updateTextFieldState(state)
            }
            FOCUS -> {
                backgroundContainer.setBackgroundResource(R.drawable.bg_focus_edit_text)
                updateTextFieldState(state)
            }
            NORMAL -> {
                backgroundContainer.setBackgroundResource(R.drawable.bg_edit_text)
                updateTextFieldState(state)
            }
        }
    }

    fun showLabel() {
        if(!labelShown) {
            // The label takes the hint text only when no title was read from attributes.
            if (textViewLabel.text.isNullOrEmpty()) textViewLabel.text = hintText
            // Padding shrinks from yuno_spacing_large to yuno_spacing_xxxstandard while the label
            // is shown, and hideLabel sets it back.
            backgroundContainer.setPadding(
                0,context.resources.getDimension(R.dimen.yuno_spacing_xxxstandard).toInt(), 0,
                context.resources.getDimension(R.dimen.yuno_spacing_xxxstandard).toInt())
            // Starts the label one of its own heights below its final place, so it appears to rise
            // out of the field over 25 ms.
            val animation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0F,Animation.RELATIVE_TO_SELF, 0.0f)

            animation.duration = 25


            textViewLabel.startAnimation(animation)
            textViewLabel.visibility = VISIBLE

            labelShown = true
        }
    }

    /**
     * Unlike showLabel, has no guard, so every call resets padding and visibility.
     */
    fun hideLabel() {
        backgroundContainer.setPadding(0,context.resources.getDimension(R.dimen.yuno_spacing_large).toInt(), 0,
            context.resources.getDimension(R.dimen.yuno_spacing_large).toInt())
        textViewLabel.visibility = GONE
        labelShown = false
    }

    fun showHint() {
        editText.hint = hintText
    }

    fun hideHint() {
        // Emptied while the label is shown, so only one of the two is visible.
        editText.hint = ""
    }

    /**
     * A hidden field always counts as valid. A visible one needs text and a state other than
     * ERROR, and this check does not rerun the pattern.
     */
    open fun isValid(): Boolean =
        if (visibility == VISIBLE) {
            currentState != ERROR && text.isNotEmpty()
        } else true

    /**
     * Reading this property also repaints the field. It calls onViewError, which shows or hides
     * the error line and may move the state to ERROR, so an empty field turns to ERROR when
     * checked.
     */
    open val validateRegexHasNotError: Boolean
        get() {
            return if (currentState != ERROR && text.isNotEmpty()) {
                onViewError(false)
                true
            } else {
                onViewError(true)
                false
            }
        }

    val text: String
        get() = editText.text.toString()

    fun setText(data: String) {
        editText.setText("$data")
    }

    /**
     * Does nothing unless in ERROR. From ERROR it falls back to FOCUS or NORMAL depending on
     * focus.
     */
    fun cleanError() {
        if (currentState == ERROR) {
            onViewError(false)
        }
    }

    /**
     * Stored in the inner field and used from the next edit onward; the current text is not
     * rechecked.
     */
    fun setRegex(regex: String) {
        this.regexValidator = regex
    }

    /**
     * Entry point for the inner field's watcher after each checked edit.
     */
    override fun onError(isOnError: Boolean) {
        onViewError(isOnError)
    }
}
