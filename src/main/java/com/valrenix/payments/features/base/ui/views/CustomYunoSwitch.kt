/*
 * Two-label toggle in a horizontal row: the checked and unchecked texts sit side by side, and the
 * label matching isChecked gets the highlighted text style and bg_white_rounded background while
 * the other is greyed. Tapping a label flips the state, restyles both labels and reports the state
 * with its label text to the listener. setCurrentType sets the state from a type string in the
 * same way.
 */
package com.valrenix.payments.features.base.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.valrenix.payments.R

@Suppress("LEAKING_THIS")
class CustomYunoSwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    private val checkedTextView = TextView(context)
    private val unCheckedTextView = TextView(context)
    /**
     * Starts true, so after construction the checked label is highlighted; the listener is not
     * called for this initial state.
     */
    private var isChecked = true
    private var onCheckedChangeListener: ((Boolean, String) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        val paddingValue = context.resources.getDimensionPixelSize(R.dimen.yuno_spacing_xsmall)
        setPadding(paddingValue, paddingValue, paddingValue, paddingValue)
        setBackgroundResource(R.drawable.bg_gray_light_rounded_light_2)

        setupTextView(checkedTextView)
        setupTextView(unCheckedTextView)

        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.CustomYunoSwitch,
            0, 0,
        )

        // A missing attribute yields null, which leaves the label empty.
        checkedTextView.text = typedArray.getString(R.styleable.CustomYunoSwitch_textChecked)
        unCheckedTextView.text = typedArray.getString(R.styleable.CustomYunoSwitch_textUnchecked)

        typedArray.recycle()

        addTextViews()
        switchTextViewsStyle()
    }

    private fun addTextViews() {
        addView(checkedTextView)
        addView(unCheckedTextView)
    }

    private fun getCurrentText(): String {
        return if (isChecked) checkedTextView.text.toString() else unCheckedTextView.text.toString()
    }

    private fun setCheckedStatus(isChecked: Boolean) {
        this.isChecked = isChecked
        switchTextViewsStyle()
        // Fires even when the state did not change, e.g. setCurrentType("CREDIT") twice calls the
        // listener twice with true.
        onCheckedChangeListener?.invoke(isChecked, getCurrentText())
    }

    private fun setupTextView(textView: TextView) {
        val yunoSpacingStandard = textView.context.resources.getDimensionPixelSize(R.dimen.yuno_spacing_standard)
        val yunoSpacingXsmall = textView.context.resources.getDimensionPixelSize(R.dimen.yuno_spacing_xsmall)
        textView.setPadding(
            yunoSpacingStandard, yunoSpacingXsmall,
            yunoSpacingStandard, yunoSpacingXsmall,
        )
        textView.textAlignment = TEXT_ALIGNMENT_CENTER
        // Both labels carry weight 1, so they split the row's width evenly.
        textView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f).apply {
            gravity = Gravity.CENTER
        }
        // Any tap on either label flips the state, including a tap on the label already
        // highlighted.
        textView.setOnClickListener { toggleSwitch() }
    }

    private fun applyStyle(textView: TextView, shouldHighlight: Boolean) {
        val resId = if (shouldHighlight) R.style.TextBody_NeutralB else R.style.TextBody_Grey5
        // Resource 0 removes the background from the label that is not highlighted.
        val backgroundRes = if (shouldHighlight) R.drawable.bg_white_rounded else 0
        textView.setTextAppearance(resId)
        textView.setBackgroundResource(backgroundRes)
    }

    private fun switchTextViewsStyle() {
        applyStyle(checkedTextView, isChecked)
        applyStyle(unCheckedTextView, !isChecked)
    }

    private fun toggleSwitch() {
        isChecked = !isChecked
        switchTextViewsStyle()
        onCheckedChangeListener?.invoke(isChecked, getCurrentText())
    }

    internal fun getCheckedText(): String {
        // Returns the label of the current state; with isChecked false this is the unchecked text.
        return if (isChecked) checkedTextView.text.toString() else unCheckedTextView.text.toString()
    }

    internal fun setCheckedAndUncheckedText(checkedText: String, uncheckedText: String) {
        checkedTextView.text = checkedText
        unCheckedTextView.text = uncheckedText
    }

    internal fun setOnCheckedChangeListener(listener: (Boolean, String) -> Unit) {
        onCheckedChangeListener = listener
    }

    internal fun setCurrentType(type: String) {
        // Only exactly "CREDIT" selects the checked label; any other string, including "credit",
        // selects the unchecked one.
        setCheckedStatus(type == "CREDIT")
    }
}
