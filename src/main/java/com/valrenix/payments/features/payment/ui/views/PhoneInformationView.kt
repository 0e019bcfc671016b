/*
 * A compound phone-number field that pairs a country-code spinner with a digit-only edit text, a
 * floating label and an error line underneath. The root is vertical: a horizontal row holding the
 * spinner and a bordered container (label above the edit text), followed by the error text. Every
 * text change runs validatePhoneNumber, which shows or hides the error line through onViewError,
 * and onViewError drives setTextFieldState so the spinner, the container and the edit text all
 * switch backgrounds together. Picking a spinner item stores its code as the prefix and its regex
 * as the validator, then re-sets the text so the watcher validates again. Callers read the result
 * through isValid or getValidateRegexHasNotError, which both rely on whether the error line is
 * visible.
 */
package com.valrenix.payments.features.payment.ui.views

import android.content.Context
import android.content.res.TypedArray
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.valrenix.payments.R
import com.valrenix.payments.ResourceIds
import com.valrenix.payments.features.base.ui.views.BaseEditText
import com.valrenix.payments.features.base.ui.views.EditTextState
import com.valrenix.payments.features.base.ui.views.ListItem
import com.valrenix.payments.features.base.ui.views.OnErrorView
import com.valrenix.payments.features.base.ui.views.SpinnerFieldItemView
import java.util.regex.Pattern

/**
 * Implements OnErrorView, so errors reported through onError take the same onViewError path as
 * local validation.
 */
public class PhoneInformationView @kotlin.jvm.JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs),
  OnErrorView {
  private val textViewLabel = TextView(context)
  internal val editText: BaseEditText
  private val textViewError: TextView
  private val mainContainer = LinearLayout(context)
  private val backgroundContainer = LinearLayout(context)
  private val editTextContainer = LinearLayout(context)
  private val spinner = SpinnerFieldItemView(context)
  /**
   * Stays true until the text is first non-empty, which keeps an untouched empty field from
   * showing an error.
   */
  private var firstInitialization: Boolean

  /**
   * Guards showLabel so that the padding change and the slide-in animation run only once per
   * hide/show cycle.
   */
  private var labelShown: Boolean = false
  private var hintText: CharSequence? = null
  /**
   * Digits of the selected spinner code after "+", appended to the typed number before regex
   * matching.
   */
  private var prefix: String? = null
  /**
   * Pattern used by validatePhoneNumber; a null or blank value skips regex checks for non-empty
   * input.
   */
  private var regexValidator: String? = null

  public fun setTextHasChanged(textHasChanged: (() -> Unit)?) {
    this.textHasChanged = textHasChanged
  }

  public fun getTextHasChanged(): (() -> Unit)? = textHasChanged

  /**
   * Invoked after every text change, once label, hint and validation have been updated.
   */
  private var textHasChanged: (() -> Unit)? = null

  public val hasFocus: Boolean
    get() = editText.hasFocus()

  private var focusWatcher: ((isFocus: Boolean) -> Unit)? = null

  private var scrollView: NestedScrollView? = null

  /**
   * The getter always reads from the spinner, so the backing field is only written and never
   * returned.
   */
  internal var options: List<ListItem> = emptyList()
    get() = spinner.optionsByCode
    set(value) {
      field = value
      spinner.optionsByCode = value
    }

  /**
   * Compares codes by the part after "+", so setting "57" or "+57" both select an option coded
   * "+57", and the getter returns "57"; a code with no "+" comes back whole, and an empty code
   * reads as null. When no option matches, the raw value is passed to the spinner.
   */
  var selectedItem: String? = null
    get() = spinner.selectedItemByCode?.code?.takeIf { it.isNotEmpty() }?.substringAfter("+")
    set(value) {
      spinner.setSelectedItem(options.firstOrNull { it.code.substringAfter("+") == value?.substringAfter("+") }?.code ?: value)
      field = value
    }

  public var text: String
    get() = editText.text.toString()
    set(value) {
      editText.setText(value)
    }

  private fun addContainersAttrs() {
    orientation = VERTICAL
    mainContainer.orientation = HORIZONTAL
    mainContainer.gravity = Gravity.CENTER_VERTICAL
    backgroundContainer.orientation = HORIZONTAL
    backgroundContainer.gravity = Gravity.CENTER_VERTICAL
    editTextContainer.orientation = VERTICAL
    // Starting padding; hideLabel and showLabel replace it as the label toggles.
    backgroundContainer.setPadding(0, context.resources.getDimension(ResourceIds.dimen.yuno_spacing_large).toInt(), 0, context.resources.getDimension(ResourceIds.dimen.yuno_spacing_large).toInt())
  }

  private fun addListeners() {
    backgroundContainer.setOnClickListener {
      editText.requestFocus()
    }

    // An error that is already visible wins over focus styling, so focusing a field with an error
    // keeps the error look.
    editText.onFocusChangeListener = View.OnFocusChangeListener { view, isFocused ->
      if (textViewError.visibility == TextView.VISIBLE) {
        onViewError(true)
      } else {
        if (isFocused) {
          setTextFieldState(EditTextState.FOCUS)
        } else {
          setTextFieldState(EditTextState.NORMAL)
        }
      }

      // The label floats only while focused or while there is text; an unfocused empty field shows
      // the hint instead.
      if (!isFocused) {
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

      focusWatcher?.invoke(isFocused)
    }

    // A null index leaves prefix and regex untouched.
    spinner.onItemByCodeSelected = setOnItemByCodeSelected@{ item, index ->

      index?.let {
        val code = options[it].code
        prefix = code.substringAfter("+")
        val regex = options[it].regex
        // When the chosen option has no regex, the prefix still changes but the previous validator
        // stays in force.
        if (regex == null) return@setOnItemByCodeSelected
        regexValidator = regex
        // Re-setting the same text fires the watcher, so the number is revalidated against the new
        // prefix and regex.
        editText.setText(editText.text)
      }
    }
  }

  private fun addViews() {
    val labelLayoutParams = LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.MATCH_PARENT,
      LinearLayout.LayoutParams.WRAP_CONTENT
    )
    labelLayoutParams.leftMargin =
      context.resources.getDimension(ResourceIds.dimen.yuno_spacing_large).toInt()
    editTextContainer.addView(textViewLabel, labelLayoutParams)
    val editTextLayoutParams = LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.MATCH_PARENT,
      LinearLayout.LayoutParams.WRAP_CONTENT
    )
    editTextContainer.addView(editText, editTextLayoutParams)

    // The same layout params object is shared by the following views
    backgroundContainer.addView(editTextContainer, editTextLayoutParams.also {
      it.weight = 1f
    })

    mainContainer.addView(spinner, LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.MATCH_PARENT,
      LinearLayout.LayoutParams.WRAP_CONTENT
    ).also {
      it.weight = 1f
    })

    mainContainer.addView(backgroundContainer, LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.MATCH_PARENT,
      LinearLayout.LayoutParams.WRAP_CONTENT
    ).also {
      it.weight = .7f
    })

    this.addView(mainContainer, editTextLayoutParams)
    addView(textViewError, editTextLayoutParams)
  }

  private fun defaultTextWatcher() {
    // Clears the edit text's own validator so that validation here runs only through
    // validatePhoneNumber.
    editText.regexValidator = null
    editText.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {
        s?.let {
          // Validation runs first so the error state is current before the label and callback
          // updates below.
          validatePhoneNumber(it.toString())
        }
        if (editText.hasFocus()) {
          showLabel()
          hideHint()
        } else {
          editText.text.let { etext ->
            if (etext.isNullOrEmpty()) {
              hideLabel()
              showHint()
            } else {
              showLabel()
              hideHint()
            }
          }
        }

        // Goes through the getter, so a callback swapped in later is the one called.
        getTextHasChanged()?.invoke()

        // Keeps only digits
        editText.filters = editText.filters + object : InputFilter {
          override fun filter(
            source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int,
            dend: Int
          ): CharSequence {
            if (source == null) return ""
            var onlyAlphaNumericsAllowed: String = source.toString()
            // For example, a pasted "+1 (55) 0" becomes "1550".
            var pattern = Pattern.compile("[^\\d]")
            var matcher = pattern.matcher(onlyAlphaNumericsAllowed)
            onlyAlphaNumericsAllowed = matcher.replaceAll("")
            return onlyAlphaNumericsAllowed
          }
        }

        editText.inputType = InputType.TYPE_CLASS_PHONE
      }

      override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

      override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
    })
  }

  private fun hideHint() {
    editText.hint = ""
  }

  private fun hideLabel() {
    // The hidden-label padding (xmedium plus xxxmicro on each side) is larger than the shown-label
    // padding (standard), so the field keeps a steady height when the label appears.
    backgroundContainer.setPadding(
      0,
      context.resources.getDimension(ResourceIds.dimen.yuno_spacing_xmedium)
        .toInt() + context.resources.getDimension(ResourceIds.dimen.yuno_spacing_xxxmicro).toInt(),
      0,
      context.resources.getDimension(ResourceIds.dimen.yuno_spacing_xmedium).toInt() + context.resources.getDimension(ResourceIds.dimen.yuno_spacing_xxxmicro).toInt()
    )
    textViewLabel.visibility = View.GONE
    labelShown = false
  }

  private fun onViewError(hasError: Boolean) {
    // The error line's visibility doubles as the stored validation result that isValid and
    // getValidateRegexHasNotError read.
    textViewError.visibility = if (hasError) View.VISIBLE else View.GONE
    if (hasError) {
      setTextFieldState(EditTextState.ERROR)
    } else {
      // View.hasFocus() on this layout, true while any child such as the edit text holds focus.
      if (hasFocus()) {
        setTextFieldState(EditTextState.FOCUS)
      } else {
        setTextFieldState(EditTextState.NORMAL)
      }
    }
  }

  internal fun limitDigits(digits: Int) {
    // Added on top of any XML maxLength filter; when several length filters apply, the smallest
    // limit decides.
    editText.filters = editText.filters + InputFilter.LengthFilter(digits)
  }

  private fun readAttrs(attrs: AttributeSet) {
    val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.PhoneInformationView)
    if (typedArray.hasValue(R.styleable.PhoneInformationView_title)) {
      textViewLabel.text = typedArray.getString(R.styleable.PhoneInformationView_title)
    }
    if (typedArray.hasValue(R.styleable.PhoneInformationView_hintEditText)) {
      hintText = typedArray.getString(R.styleable.PhoneInformationView_hintEditText)
    }
    if (typedArray.hasValue(R.styleable.PhoneInformationView_android_inputType)) {
      editText.inputType = typedArray.getInt(R.styleable.PhoneInformationView_android_inputType, 0)
    }
    if (typedArray.hasValue(R.styleable.PhoneInformationView_android_maxLength)) {
      val maxLength: Int = typedArray.getInt(
        R.styleable.PhoneInformationView_android_maxLength, 0
      )
      // A maxLength of 0 is treated as no limit and adds no filter.
      if (maxLength != 0) {
        editText.filters = editText.filters + InputFilter.LengthFilter(maxLength)
      }
    }
    if (typedArray.hasValue(R.styleable.PhoneInformationView_errorText)) {
      textViewError.text = typedArray.getString(R.styleable.PhoneInformationView_errorText)
    }
    if (typedArray.hasValue(R.styleable.PhoneInformationView_regexValidator)) {
      // A declared but null attribute becomes an empty string, which validatePhoneNumber treats as
      // no validator.
      regexValidator = typedArray.getString(R.styleable.PhoneInformationView_regexValidator).orEmpty()
    }
    if (typedArray.hasValue(R.styleable.PhoneInformationView_hintSpinner)) {
      spinner.setLabelText(typedArray.getString(R.styleable.PhoneInformationView_hintSpinner).orEmpty())
    }
    typedArray.recycle()
  }

  private fun setStyle() {
    textViewError.visibility = View.GONE
    textViewLabel.setTextAppearance(ResourceIds.style.TextMicro_NeutralB)
    setStyleErrorView()
    // Needs hintText, which is why readAttrs runs before setStyle in init.
    hideLabel()
    showHint()
    setTextFieldState(EditTextState.NORMAL)
  }

  private fun setStyleErrorView() {
    textViewError.setTextAppearance(ResourceIds.style.TextSmall_Primary4)
    textViewError.setCompoundDrawablesWithIntrinsicBounds(ResourceIds.drawable.ic_info, 0, 0, 0)
    textViewError.compoundDrawablePadding = resources.getDimensionPixelSize(ResourceIds.dimen.yuno_spacing_standard)
    textViewError.gravity = Gravity.CENTER_VERTICAL
    textViewError.visibility = View.GONE
  }

  private fun setTextFieldState(state: EditTextState) {
    when(state) {
      EditTextState.ERROR -> {
        spinner.setSpinnerState(state, ResourceIds.drawable.bg_error_spinner_phone)
        backgroundContainer.setBackgroundResource(ResourceIds.drawable.bg_error_phone)
        editText.setEditTextState(EditTextState.ERROR)
      }

      EditTextState.NORMAL -> {
        spinner.setSpinnerState(state, ResourceIds.drawable.bg_normal_spinner_phone)
        backgroundContainer.setBackgroundResource(ResourceIds.drawable.bg_normal_phone)
        editText.setEditTextState(state)
      }

      EditTextState.FOCUS -> {
        spinner.setSpinnerState(state, ResourceIds.drawable.bg_focus_spinner_phone)
        backgroundContainer.setBackgroundResource(ResourceIds.drawable.bg_focus_phone)
        editText.setEditTextState(state)
      }
    }
  }

  private fun showHint() {
    editText.hint = hintText
  }

  private fun showLabel() {
    // If no title was given in XML, the hint text is reused as the label.
    if (!labelShown) {
      if (textViewLabel.text.isNullOrEmpty()) {
        textViewLabel.text = hintText
      }
      backgroundContainer.setPadding(
        0,
        context.resources.getDimension(ResourceIds.dimen.yuno_spacing_standard).toInt(),
        0,
        context.resources.getDimension(ResourceIds.dimen.yuno_spacing_standard).toInt()
      )
      // Slides the label up from one of its own heights below into place over 25 ms.
      val animate = TranslateAnimation(
        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
        Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f
      )
      animate.duration = 25
      textViewLabel.startAnimation(animate)
      textViewLabel.visibility = View.VISIBLE
      labelShown = true
    }
  }

  private fun validatePhoneNumber(phone: String) {
    // Any non-empty text clears the flag for good, so clearing the field afterwards does show an
    // error.
    if(phone.length > 0 ) firstInitialization = false
    if (firstInitialization) return

    if (phone.isNotEmpty()) {
      // find() accepts a match anywhere in the string unless the pattern itself is anchored.
      regexValidator?.takeIf { !it.isBlank() }?.let { validator ->
        val mRegex = Pattern.compile(validator)
        val prefixCode = prefix.orEmpty().trim()
        // The prefix is appended after the number before matching
        val phoneNumber = phone.trim() + prefixCode
        // For example, typed "3001234567" with prefix "57" is matched as "300123456757".
        mRegex.matcher(phoneNumber).find().let {
          if (it) {
            onViewError(false)
          } else {
            onViewError(true)
          }
        }
      }
    } else {
      // Empty text after first use is always an error, whatever the regex.
      onViewError(true)
    }
  }

  internal fun clearTextFocus() {
    // Applies the state before clearing focus; the focus listener then fires and repeats the same
    // choice.
    setTextFieldState(if (textViewError.visibility == View.VISIBLE) EditTextState.ERROR else EditTextState.NORMAL)
    editText.clearFocus()
  }

  public fun getValidateRegexHasNotError(): Boolean {
    // A hidden field counts as valid; a visible one fails when the error line is shown or the text
    // is empty, and the error display is updated to match.
    if (visibility == View.VISIBLE) {
      if (textViewError.visibility == View.VISIBLE || text.length <= 0) {
        onViewError(true)
        return false
      } else {
        onViewError(false)
        return true
      }
    }

    return true
  }

  /**
   * Same rule as getValidateRegexHasNotError, but it only reads state and changes no views.
   */
  fun isValid(): Boolean {
    if (visibility == View.VISIBLE) {
      return textViewError.visibility != TextView.VISIBLE && text.length > 0
    }
    return true
  }

  override fun onError(isOnError: Boolean) {
    onViewError(isOnError)
  }

  init {

    // Passes this view, as an OnErrorView, to the edit text.
    this.editText = BaseEditText(context, null, this)
    this.textViewError = TextView(context)
    this.firstInitialization = true

    // Views are attached before XML attributes are read, and listeners plus the watcher come last,
    // so building the views and styling them fires no validation.
    addContainersAttrs()
    addViews()
    attrs?.let(::readAttrs)
    setStyle()
    addListeners()
    defaultTextWatcher()
  }

  internal fun setFocusWatcher(onFocusChange: (isFocus: Boolean) -> Unit) {
    this.focusWatcher = onFocusChange
  }

  internal fun setRegex(regex: String) {
    this.regexValidator = regex
    // Re-setting the current text runs the watcher so the new regex applies at once.
    editText.setText(editText.text.toString())
  }

  internal fun setText(text: String) {
    editText.setText(text)
  }

  internal fun setScrollView(scrollView: NestedScrollView) {
    this.scrollView = scrollView
  }
}
