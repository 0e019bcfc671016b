/*
 * A form field that pairs a document-type spinner with a text input, with a label that floats
 * above the input and an error line below it. The init block builds the view tree, reads XML
 * attributes, applies the resting style and only then attaches the focus and text listeners. Focus
 * changes and text edits apply one shared rule: an empty, unfocused input shows the hint, and any
 * other case floats the label and clears the hint. The visibility of textViewError works as the
 * shared error flag: setTextFieldState paints the spinner, background and input, and the
 * validation methods both read and set that flag. Picking a spinner item can swap the input's
 * regex validator and re-submit the current text.
 */
package com.valrenix.payments.features.payment.ui.views

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import com.valrenix.payments.R.dimen
import com.valrenix.payments.R.drawable
import com.valrenix.payments.R.drawable.bg_error_phone
import com.valrenix.payments.R.drawable.bg_error_spinner_phone
import com.valrenix.payments.R.drawable.bg_focus_phone
import com.valrenix.payments.R.drawable.bg_focus_spinner_phone
import com.valrenix.payments.R.drawable.bg_normal_phone
import com.valrenix.payments.R.drawable.bg_normal_spinner_phone
import com.valrenix.payments.R.style.TextMicro_NeutralB
import com.valrenix.payments.R.style.TextSmall_Primary4
import com.valrenix.payments.R.styleable
import com.valrenix.payments.base.extensions.scrollToView
import com.valrenix.payments.core.repositories.models.UserDocumentModel
import com.valrenix.payments.features.base.ui.views.BaseEditText
import com.valrenix.payments.features.base.ui.views.EditTextState
import com.valrenix.payments.features.base.ui.views.ListItem
import com.valrenix.payments.features.base.ui.views.OnErrorView
import com.valrenix.payments.features.base.ui.views.SpinnerFieldItemView

/**
 * The hosted BaseEditText receives this view as its third constructor argument, and onError routes
 * any report made through the OnErrorView interface into onViewError.
 */
class DocumentInformationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs),
    OnErrorView {

    private val textViewLabel = TextView(context)
    val editText = BaseEditText(context, null, this)
    private val textViewError = TextView(context)
    private val mainContainer = LinearLayout(context)
    private val backgroundContainer = LinearLayout(context)
    private val editTextContainer = LinearLayout(context)
    private val spinner = SpinnerFieldItemView(context)
    /**
     * True while the label is visible. showLabel sets it and hideLabel clears it, so the padding
     * change and slide animation run only on a hidden-to-shown change.
     */
    private var labelShown = false
    /**
     * Holds the hintEditText attribute. showHint puts it back on the input, and showLabel also
     * uses it as the label text when no title was given.
     */
    private var hintText: CharSequence? = null

    /**
     * Called at the end of the focus listener, after the field's own styling and label handling
     * have run.
     */
    private var focusWatcher: ((Boolean) -> Unit)? = null
    /**
     * When set, entering the FOCUS state scrolls this container so the field comes into view. When
     * null, no scrolling happens.
     */
    private var scrollView: NestedScrollView? = null
    private var selectedItem: String? = null
    private var selectedItemComplete: ListItem? = null

    var textHasChanged: (() -> Unit)? = null
    override fun hasFocus() = editText?.hasFocus() ?: false

    /**
     * readAttrs must run before setStyle, because showHint inside setStyle copies hintText onto
     * the input. Listeners are added last, after the resting style is in place.
     */
    init {
        addContainersAttrs()
        addViews()
        // A view built in code has null attrs, so it starts with no title, hint, length limit,
        // error text or regex.
        attrs?.let { readAttrs(it) }
        setStyle()
        addListeners()
        defaultTextWatcher()
    }

    val hasFocus: Boolean
        get() = editText.hasFocus()
    private var options: List<ListItem> = emptyList()

    override fun onError(isOnError: Boolean) {
        onViewError(isOnError)
    }

    private fun addContainersAttrs() {
        orientation = VERTICAL
        mainContainer.orientation = HORIZONTAL
        mainContainer.gravity = Gravity.CENTER_VERTICAL
        backgroundContainer.orientation = HORIZONTAL
        backgroundContainer.gravity = Gravity.CENTER_VERTICAL
        editTextContainer.orientation = VERTICAL
        // This starting padding is temporary: setStyle calls hideLabel, which replaces it.
        backgroundContainer.setPadding(
            0,
            context.resources.getDimension(dimen.yuno_spacing_large).toInt(),
            0,
            context.resources.getDimension(dimen.yuno_spacing_large).toInt()
        )
    }

    private fun addListeners() {
        backgroundContainer.setOnClickListener {
            editText.requestFocus()
        }
        // A visible error line takes priority over focus, so a field in error keeps its error
        // colours while it gains or loses focus.
        editText.setOnFocusChangeListener { _, hasFocus ->
            if (textViewError.visibility == VISIBLE) onViewError(true)
            else if (hasFocus) setTextFieldState(EditTextState.FOCUS)
            else setTextFieldState(EditTextState.NORMAL)
            // An empty, unfocused field shows the hint in place of the label. Otherwise the label
            // floats, and the hint is blanked so the two texts are never shown together.
            if (hasFocus.not()) {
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
            focusWatcher?.invoke(hasFocus)
        }
    }

    /**
     * Builds the tree: label above input in editTextContainer, inside the padded
     * backgroundContainer. The spinner and that background share mainContainer's row with weights
     * 1 and 0.70, and the error line sits underneath.
     */
    private fun addViews() {
        val spaceParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        spaceParams.leftMargin = context.resources.getDimension(dimen.yuno_spacing_large).toInt()
        editTextContainer.addView(textViewLabel, spaceParams)

        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        editTextContainer.addView(editText, params)
        params.weight = 1f
        backgroundContainer.addView(editTextContainer, params)
        mainContainer.addView(spinner, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f))
        mainContainer.addView(backgroundContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, .70f))
        addView(mainContainer, params)
        addView(textViewError, params)
    }

    /**
     * Notifies textHasChanged on every edit, then applies the same label/hint rule as the focus
     * listener. This way, text set from code while the field is unfocused still floats the label.
     */
    private fun defaultTextWatcher() = editText.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            textHasChanged?.invoke()
            if (editText.hasFocus().not()) {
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
        }
    })

    private fun hideHint() {
        editText.hint = ""
    }

    /**
     * With the label gone, top and bottom padding become yuno_spacing_xmedium plus
     * yuno_spacing_xxxmicro each, in place of the yuno_spacing_standard used while the label
     * shows.
     */
    private fun hideLabel() {
        backgroundContainer.setPadding(
            0,
            context.resources.getDimension(dimen.yuno_spacing_xmedium).toInt() +
                    context.resources.getDimension(dimen.yuno_spacing_xxxmicro).toInt(),
            0,
            context.resources.getDimension(dimen.yuno_spacing_xmedium).toInt() +
                    context.resources.getDimension(dimen.yuno_spacing_xxxmicro).toInt()
        )
        textViewLabel.visibility = GONE
        labelShown = false
    }

    /**
     * Shows or hides the error line, then repaints by priority: ERROR first, then FOCUS if the
     * input holds focus, else NORMAL.
     */
    private fun onViewError(hasError: Boolean) {
        textViewError.visibility = if (hasError) VISIBLE else GONE
        when {
            hasError -> setTextFieldState(EditTextState.ERROR)
            hasFocus() -> setTextFieldState(EditTextState.FOCUS)
            else -> setTextFieldState(EditTextState.NORMAL)
        }
    }

    /**
     * Each attribute is applied only when present. The typed array is recycled at the end, once
     * all values have been read.
     */
    private fun readAttrs(attrs: AttributeSet) {
        context.obtainStyledAttributes(attrs, styleable.DocumentInformationView).apply {
            if (hasValue(styleable.DocumentInformationView_title))
                textViewLabel.text = getString(styleable.DocumentInformationView_title)
            if (hasValue(styleable.DocumentInformationView_hintEditText))
                hintText = getString(styleable.DocumentInformationView_hintEditText)
            if (hasValue(styleable.DocumentInformationView_hintSpinner))
                spinner.setLabelText(getString(styleable.DocumentInformationView_hintSpinner) ?: "")
            if (hasValue(styleable.DocumentInformationView_android_inputType)) editText?.inputType =
                getInt(styleable.DocumentInformationView_android_inputType, 0)
            // A maxLength of 0 adds no filter. Any other value, such as 11, appends
            // LengthFilter(11) to the filters already on the input.
            if (hasValue(styleable.DocumentInformationView_android_maxLength)) {
                val limitedMax = getInt(styleable.DocumentInformationView_android_maxLength, 0)
                val maxLenghFilter = InputFilter.LengthFilter(limitedMax)
                if (limitedMax != 0) editText?.filters = editText?.filters?.plus(maxLenghFilter)!!
            }
            if (hasValue(styleable.DocumentInformationView_errorText))
                textViewError.text = getString(styleable.DocumentInformationView_errorText)
            if (hasValue(styleable.DocumentInformationView_regexValidator))
                editText.regexValidator = getString(styleable.DocumentInformationView_regexValidator) ?: ""
            recycle()
        }
    }

    /**
     * Puts the field in its resting look: error hidden, label collapsed, hint shown and NORMAL
     * backgrounds.
     */
    private fun setStyle() {
        textViewError.visibility = GONE
        textViewLabel.setTextAppearance(TextMicro_NeutralB)
        setStyleErrorView()
        hideLabel()
        showHint()
        setTextFieldState(EditTextState.NORMAL)
    }

    private fun setStyleErrorView() {
        textViewError.setTextAppearance(TextSmall_Primary4)
        textViewError.setCompoundDrawablesWithIntrinsicBounds(drawable.ic_info, 0, 0, 0)
        textViewError.compoundDrawablePadding =
            resources.getDimensionPixelSize(dimen.yuno_spacing_standard)
        textViewError.gravity = Gravity.CENTER_VERTICAL
    }

    /**
     * Each handled state gives the spinner and the input background a matching drawable pair and
     * passes the state on to the input. Any other EditTextState leaves the look unchanged.
     */
    private fun setTextFieldState(state: EditTextState) {
        when (state) {
            EditTextState.ERROR -> {
                spinner.setSpinnerState(state, bg_error_spinner_phone)
                backgroundContainer.setBackgroundResource(bg_error_phone)
                editText.setEditTextState(EditTextState.ERROR)
            }

            EditTextState.NORMAL -> {
                spinner.setSpinnerState(state, bg_normal_spinner_phone)
                backgroundContainer.setBackgroundResource(bg_normal_phone)
                editText.setEditTextState(state)
            }

            EditTextState.FOCUS -> {
                spinner.setSpinnerState(state, bg_focus_spinner_phone)
                backgroundContainer.setBackgroundResource(bg_focus_phone)
                editText.setEditTextState(state)
                // This runs on every FOCUS repaint, including onViewError(false) while focused, so
                // clearing an error can also scroll.
                scrollView?.let {
                    it.scrollToView(this)
                }
            }

            else -> {}
        }
    }

    private fun showHint() {
        editText.hint = hintText
    }

    /**
     * labelShown guards the animation so it plays once per change from hidden to shown. The label
     * takes hintText only when no title attribute was set.
     */
    private fun showLabel() {
        if (labelShown.not()) {
            if (textViewLabel.text.isNullOrEmpty()) textViewLabel.text = hintText
            backgroundContainer.setPadding(
                0,
                context.resources.getDimension(dimen.yuno_spacing_standard).toInt(),
                0,
                context.resources.getDimension(dimen.yuno_spacing_standard).toInt()
            )
            // Slides the label from one full label height below its place up to its resting
            // position, over 25 ms.
            val animation: Animation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f
            )
            animation.duration = 25
            textViewLabel.startAnimation(animation)
            textViewLabel.visibility = VISIBLE
            labelShown = true
        }
    }

    /**
     * Repaints first, keeping ERROR if the error line is visible. Then it clears focus, which
     * fires the focus listener with hasFocus false and applies the label/hint rule.
     */
    internal fun clearTextFocus() = when (textViewError.visibility) {
        VISIBLE -> setTextFieldState(EditTextState.ERROR)
        else -> setTextFieldState(EditTextState.NORMAL)
    }.also {
        editText.clearFocus()
    }

    internal fun getOptions(): List<ListItem> = spinner.optionsByCode

    fun getSelectedItem(): String? = spinner.selectedItem

    internal fun getSelectedItemComplete(): ListItem? = spinner.selectedItemByCode

    fun getText(): String = editText.text.toString()

    /**
     * A hidden field always counts as valid. A visible one passes only with no error line shown
     * and non-empty text. For example, empty text shows the error line and returns false, so this
     * call also changes the display.
     */
    fun getValidateRegexHasNotError(): Boolean {
        if(isVisible) {
            if( (textViewError.isVisible).not() && getText().isNotEmpty()) {
                onViewError(false)
                return true
            } else {
                onViewError(true)
                return false
            }
        } else return true
    }

    /**
     * Applies the same test as getValidateRegexHasNotError but leaves the error line and
     * backgrounds untouched.
     */
    fun isValid(): Boolean = isVisible.takeIf { it }?.run {
        textViewError.isVisible.not() && getText().isNotEmpty()
    } ?: true

    /**
     * Adds to the existing filters instead of replacing them. Each call stacks another
     * LengthFilter, so the smallest limit given wins.
     */
    internal fun limitDigits(digits: Int) {
        editText.filters += InputFilter.LengthFilter(digits)
    }

    internal fun setFocusWatcher(onFocusChange: (Boolean) -> Unit) {
        focusWatcher = onFocusChange
    }

    /**
     * Looks up the document whose code matches the picked item and whose country equals
     * countryCode. With no match, the current regex stays as it is.
     */
    internal fun setOnSelectedItemListener(
        documents : List<UserDocumentModel>,
        countryCode : String
    ) {
        spinner.onItemByCodeSelected = setOnItemByCodeSelected@{ item, position ->
            val item = documents.firstOrNull{ it.code == item?.code && it.country == countryCode}
            if(item == null) return@setOnItemByCodeSelected
            editText.regexValidator = item.regex
            // Re-assigning the text fires the text watchers again, so code that reacts to text
            // changes runs with the new regex in place.
            editText.text = editText.text
        }
    }

    internal fun setOptions(value: List<ListItem>) {
        options = value
        spinner.optionsByCode = value
    }

    /**
     * Re-setting the same text triggers the text-change listeners, so they run again with the new
     * regex.
     */
    internal fun setRegex(regex: String) {
        editText.regexValidator = regex
        editText.setText(editText.text.toString())
    }

    internal fun setScrollView(scrollView: NestedScrollView) {
        this.scrollView = scrollView
    }

    /**
     * Updates the spinner and keeps its own copy of the value. getSelectedItem reads from the
     * spinner, not from this copy.
     */
    fun setSelectedItem(value: String?) {
        spinner.setSelectedItem(value)
        selectedItem = value
    }

    internal fun setSelectedItemComplete(value: ListItem?) {
        spinner.setSelectedItemByCode(value)
        selectedItemComplete = value
    }

    /**
     * Goes through the input's text watchers, so the label floats or collapses to match the new
     * text.
     */
    internal fun setText(text: String) {
        editText.setText(text)
    }
}
