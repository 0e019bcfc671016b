/*
 * Builds a text input whose hint turns into a floating label above the field once it gains focus
 * or holds text, drawn inside a bordered container whose background follows error, focus and idle
 * states. Construction wires views and listeners, then applies the model's style. From then on,
 * focus changes and text edits call showLabel/hideLabel, showHint/hideHint and changeState. The
 * isError flag is shared state: showError sets it, while setStyleBaseEditText clears it. Because
 * of this, changeState keeps the error look until validateRegex or onViewError resets the style.
 * Subclasses can override onViewError and showError.
 */
package com.valrenix.components.ui.editText

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.forEach
import androidx.lifecycle.Lifecycle
import com.valrenix.components.extensions.createDrawableDecorator
import com.valrenix.components.extensions.findResource
import com.valrenix.components.extensions.getResourceIdentifier
import com.valrenix.components.extensions.setBackground
import com.valrenix.components.models.base.BoxDecorator
import com.valrenix.components.models.base.CornerRadius
import com.valrenix.components.models.editText.BaseEditTextComponentViewModelModel
import com.valrenix.components.models.editText.TextValidator
import com.valrenix.components.models.text.TextAlign
import com.valrenix.components.models.text.TextStyle
import com.valrenix.components.ui.factories.createViewWithModel
import com.valrenix.payments.R
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatEditText
import java.util.regex.Pattern

abstract class BaseEditTextView(
    context: Context,
    val lifecycle: Lifecycle,
    private val model: BaseEditTextComponentViewModelModel,
) : LinearLayout(context) {
    private val textViewLabel = TextView(context)
    private val backgroundContainer = LinearLayout(context)
    private val editTextContainer = LinearLayout(context)
    /**
     * Forwards every selection change to the listener set by setOnSelectionChangedListener. The
     * safe call is needed because that listener stays null until someone registers one.
     */
    val editText = object : AppCompatEditText(context, null, 0) {
        override fun onSelectionChanged(selStart: Int, selEnd: Int) {
            selectionListener?.invoke()
            super.onSelectionChanged(selStart, selEnd)
        }
    }
    /**
     * Built from model.errorComponent and cast to LinearLayout. It stays null when the model has
     * none, and then every error-text and visibility update is skipped.
     */
    var errorComponent: LinearLayout? = null

    /**
     * Resolved once at construction. It serves both as the in-field hint and as the label text, so
     * the two always show the same words.
     */
    private var hintText: CharSequence? = null
    var isError = false
    var errorMessage: String? = null
    var onFocusChange: ((Boolean) -> Unit)? = null

    /**
     * Guards showLabel so that its padding change and slide animation run once per hidden-to-shown
     * transition, not on every keystroke.
     */
    private var labelShown = false
    private var selectionListener: (() -> Unit)? = null

    init {
        val padding = context.resources.getDimension(R.dimen.yuno_spacing_empty).toInt()
        editText.setPadding(padding, padding, padding, padding)
        // Made without the edit text style, the field would take no focus from a tap.
        editText.isFocusableInTouchMode = true
        backgroundContainer.setBackground(model.decorator, model.cornerRadius)
        orientation = VERTICAL
        backgroundContainer.orientation = HORIZONTAL
        backgroundContainer.gravity = Gravity.CENTER_VERTICAL
        editTextContainer.orientation = VERTICAL

        // hideLabel in this same init overwrites this padding, with a smaller bottom value.
        backgroundContainer.setPadding(
            context.resources.getDimension(R.dimen.yuno_spacing_large).toInt(),
            context.resources.getDimension(R.dimen.yuno_spacing_large).toInt(),
            context.resources.getDimension(R.dimen.yuno_spacing_large).toInt(),
            context.resources.getDimension(R.dimen.yuno_spacing_large).toInt(),
        )

        errorComponent =
            model.errorComponent?.let { createViewWithModel(context, lifecycle, it) as LinearLayout }

        hintText = model.hint.findResource(context)

        // Views must be attached before the label and hint helpers run. setStyleBaseEditText comes
        // last, so the initial isError is false and any maxLength filter is installed.
        addViews()
        addListeners()
        showHint()
        hideLabel()
        setStyleBaseEditText(model)
    }

    private fun addListeners() {
        this.backgroundContainer.setOnClickListener {
            editText.requestFocus()
        }

        // model.onFocusChange fires only when focus is gained, while the view-level onFocusChange
        // receives both gains and losses.
        this.editText.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                model.onFocusChange?.invoke()
            }
            onFocusChange?.invoke(hasFocus)

            // On losing focus, an empty field goes back to showing the hint inside it, and a
            // filled field keeps the label. On gaining focus, the label always shows.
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

            // This runs after the label logic, and changeState still gives the error background
            // priority over the focus state.
            model.decorator?.let {
                changeState(it, model.cornerRadius, hasFocus)
            }
        }

        this.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // This also covers text set from code. For example, filling an unfocused field
                // moves the hint up into the label, and clearing it moves the label back into the
                // hint.
                if (!editText.hasFocus() && editText.text.isNullOrEmpty()) {
                    hideLabel()
                    showHint()
                } else {
                    showLabel()
                    hideHint()
                }
            }
        })
        // A tap on a field that already has focus triggers no focus change, so this notifies the
        // model on each click as well.
        this.editText.setOnClickListener {
            model.onFocusChange?.invoke()
        }
    }

    /**
     * Only one LengthFilter is kept, while other filters are appended and left untouched. For
     * example, [AllCaps, LengthFilter(5)] plus LengthFilter(10) becomes [AllCaps,
     * LengthFilter(10)]. A non-length filter added twice ends up in the array twice.
     */
    private fun addTextFilter(newFilter: InputFilter) {
        val currentFilters = editText.filters.toMutableList()

        if (currentFilters.isNotEmpty()) {
            if (newFilter is InputFilter.LengthFilter) {
                currentFilters.removeAll { it is InputFilter.LengthFilter }
            }
            currentFilters.add(newFilter)
        } else {
            currentFilters.add(newFilter)
        }

        editText.filters = currentFilters.toTypedArray()
    }

    /**
     * The label sits above the input inside editTextContainer, which fills the horizontal
     * backgroundContainer. The error component, when present, goes below it.
     */
    private fun addViews() {

        val linearLayoutParams =
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )

        editTextContainer.addView(textViewLabel, linearLayoutParams)
        // One params object is shared by three views, so the weight of 1 set below also applies to
        // the edit text inside editTextContainer.
        val editTextLayoutParams =
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
        editTextContainer.addView(editText, editTextLayoutParams)
        editTextLayoutParams.weight = 1F
        backgroundContainer.addView(editTextContainer, editTextLayoutParams)
        addView(backgroundContainer, editTextLayoutParams)
        errorComponent?.let { addView(it) }
    }

    private fun setTextAlign(textAlign: TextAlign) {
        // Sets the gravity of this outer layout and of the input text. Any value other than
        // center or right falls back to START.
        gravity = when (textAlign) {
            TextAlign.center -> Gravity.CENTER
            TextAlign.right -> Gravity.END
            else -> Gravity.START
        }
        editText.gravity = gravity
    }

    /**
     * A literal color string is parsed with Color.parseColor only when no color resource name is
     * given; the resource name otherwise wins. A missing letterSpacing resets spacing to 0.
     */
    private fun setTextStyle(style: TextStyle) {
        val colorRes = style.colorRes
        if (colorRes == null) {
            editText.setTextColor(Color.parseColor(style.color))
        } else {
            editText.setTextColor(context.resources.getColor(getResourceIdentifier(context, colorRes, "color")))
        }
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.fontSize)
        editText.letterSpacing = style.letterSpacing ?: 0f
    }

    /**
     * Picks the first matching state, in this order: error, then focused, then idle (active). Each
     * state uses the decorator's own drawable when that state is defined, and otherwise a built-in
     * drawable. For example, isError false, hasFocus true and focused null gives
     * bg_focus_edit_text.
     */
    internal fun changeState(decorator: BoxDecorator, cornerRadius: CornerRadius, hasFocus: Boolean) {
        var background: Drawable? = null
        if (isError) {
            decorator.error?.let { error ->
                background = error.createDrawableDecorator(
                    cornerRadius,
                    error.borderWidth,
                )
            }
            if (background == null) {
                background = AppCompatResources.getDrawable(
                    context,
                    R.drawable.bg_error_edit_text,
                )
            }
        } else if (hasFocus) {
            decorator.focused?.let { focused ->
                background = focused.createDrawableDecorator(
                    cornerRadius,
                    focused.borderWidth,
                )
            }
            if (background == null) {
                background = AppCompatResources.getDrawable(
                    context,
                    R.drawable.bg_focus_edit_text,
                )
            }
        } else {
            decorator.active?.let { active ->
                background = active.createDrawableDecorator(
                    cornerRadius,
                    active.borderWidth,
                )
            }
            if (background == null) {
                background = AppCompatResources.getDrawable(
                    context,
                    R.drawable.bg_edit_text,
                )
            }
        }
        backgroundContainer.setBackgroundDrawable(background)
    }

    internal fun hideHint() {
        editText.hint = ""
    }

    /**
     * Uses a smaller bottom padding (xmedium) than the label layout. Resetting labelShown lets the
     * next showLabel animate again.
     */
    internal fun hideLabel() {
        backgroundContainer.setPadding(
            context.resources.getDimension(R.dimen.yuno_spacing_large).toInt(),
            context.resources.getDimension(R.dimen.yuno_spacing_large).toInt(),
            context.resources.getDimension(R.dimen.yuno_spacing_large).toInt(),
            context.resources.getDimension(R.dimen.yuno_spacing_xmedium).toInt(),
        )
        textViewLabel.visibility = View.GONE
        labelShown = false
    }

    /**
     * The month error takes precedence, so the year message appears only when the month is valid.
     * When neither is invalid, the error view is hidden, the style is reset and the background
     * returns to the current focus state.
     */
    open fun onViewError(
        isInvalidMonth: Boolean,
        isInvalidYear: Boolean,
        errorMessageMonth: String,
        errorMessageYear: String,
    ) {
        when {
            isInvalidMonth -> {
                showError(
                    errorMessageMonth,
                    model.decorator,
                    model.cornerRadius,
                )
            }
            isInvalidYear -> {
                showError(
                    errorMessageYear,
                    model.decorator,
                    model.cornerRadius,
                )
            }
            else -> {
                errorComponent?.visibility = GONE
                setStyleBaseEditText(model)
                model.decorator?.let {
                    changeState(it, model.cornerRadius, editText.hasFocus())
                }
            }
        }
    }

    fun setOnSelectionChangedListener(listener: () -> Unit) {
        selectionListener = listener
    }

    /**
     * Calling this clears isError but does not hide errorComponent. Callers that leave an error
     * state hide that view themselves, as validateRegex and onViewError do.
     */
    fun setStyleBaseEditText(model: BaseEditTextComponentViewModelModel) {
        isError = false
        editText.setBackgroundResource(0)
        editText.setHintTextColor(context.getColor(R.color.grey_4))
        setTextAlign(model.textAlign)
        setTextStyle(model.style)
        textViewLabel.setTextAppearance(R.style.TextMicro_NeutralB)

        model.maxLength?.let { maxLength ->
            val lengthFilter = InputFilter.LengthFilter(maxLength.toInt())
            addTextFilter(lengthFilter)
        }
    }

    /**
     * Only direct AppCompatTextView children of the error component get the message. With a null
     * errorDecorator, only the flag and text change and the container background stays as it was.
     */
    open fun showError(errorMessage: String, errorDecorator: BoxDecorator?, cornerRadius: CornerRadius) {
        isError = true
        this.errorMessage = errorMessage
        errorComponent?.visibility = VISIBLE

        errorComponent?.forEach { child ->
            if (child is AppCompatTextView) {
                child.text = errorMessage.findResource(context)
            }
        }

        if (errorDecorator != null) {
            errorDecorator.error.let { error ->
                if (error == null) {
                    backgroundContainer.setBackgroundResource(R.drawable.bg_error_edit_text)
                } else {
                    backgroundContainer.setBackgroundDrawable(
                        error.createDrawableDecorator(cornerRadius, error.borderWidth),
                    )
                }
            }
        }
    }

    internal fun showHint() {
        editText.hint = hintText
    }

    /**
     * The label slides up from one of its own heights below its final position to that position,
     * over 25 ms, while top and bottom padding shrink to the standard spacing.
     */
    internal fun showLabel() {
        if (labelShown.not()) {
            textViewLabel.text = hintText
            backgroundContainer.setPadding(
                context.resources.getDimension(R.dimen.yuno_spacing_large).toInt(),
                context.resources.getDimension(R.dimen.yuno_spacing_standard).toInt(),
                context.resources.getDimension(R.dimen.yuno_spacing_large).toInt(),
                context.resources.getDimension(R.dimen.yuno_spacing_standard).toInt(),
            )

            val slideAnimation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                1f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
            )
            slideAnimation.duration = 25L

            textViewLabel.startAnimation(slideAnimation)
            textViewLabel.visibility = View.VISIBLE
            labelShown = true
        }
    }

    /**
     * Empty input always counts as valid and clears any error. Pattern.matcher(...).matches()
     * needs the whole input to match, so regex \d{3} rejects "1234" even though it contains three
     * digits. The pattern is compiled anew on each call.
     */
    fun validateRegex(model: BaseEditTextComponentViewModelModel, validator: TextValidator, input: String) {
        if (input.isNotEmpty()) {
            val pattern = Pattern.compile(
                validator.regex,
            )
            val isValid = pattern.matcher(input).matches()
            if (isValid.not()) {
                showError(
                    errorMessage = validator.errorMessage,
                    errorDecorator = model.decorator,
                    cornerRadius = model.cornerRadius,
                )
                // Returning here skips the reset below, so the error background and message set by
                // showError stay in place.
                return
            }
        }
        errorComponent?.visibility = GONE
        setStyleBaseEditText(model)
        model.decorator?.let {
            changeState(it, model.cornerRadius, editText.hasFocus())
        }
    }
}
