/*
 * Builds one option of a radio group: a RadioButton placed on the left, top, right or bottom of a
 * content view made from the option's model. The group is informed of check changes through a
 * single listener set with setOnCheckedChangeListener. The group can uncheck the option with
 * setRadioSelected.
 */
package com.valrenix.components.ui.radioGroup

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.lifecycle.Lifecycle
import com.valrenix.components.extensions.setUpStyle
import com.valrenix.components.models.radioGroup.RadioButtonComponentViewModel
import com.valrenix.components.models.radioGroup.SelectionPosition
import com.valrenix.components.ui.factories.createViewWithModel
import com.valrenix.payments.R
import com.valrenix.payments.base.viewModels.DynamicRequestViewModel

internal class RadioOptionView(
    context: Context,
    private val radioPosition: SelectionPosition,
    private val isRadioChecked: Boolean,
    optionViewModel: RadioButtonComponentViewModel,
    lifecycle: Lifecycle,
    dynamicRequestViewModel: DynamicRequestViewModel? = null
) : LinearLayout(context), CompoundButton.OnCheckedChangeListener {

    val key: String? = optionViewModel.key
    private val radioButton = RadioButton(context)
    private var onCheckChangeListener: ((RadioOptionView) -> Unit)? = null

    init {
        setUpStyle(optionViewModel)
        // Tapping anywhere on the row checks the button. Tapping an option that is already checked
        // does nothing.
        setOnClickListener { radioButton.isChecked = true }
        gravity = Gravity.CENTER
        createRadioButton()
        val radioOption = context.createViewWithModel( lifecycle, optionViewModel.view, dynamicRequestViewModel)
        radioOption?.let { addRadioButton(it) }
    }

    private fun addRadioButton(radioOptionView: View) = when (radioPosition) {
        SelectionPosition.left -> addLeftRadioButton(radioOptionView)
        SelectionPosition.top -> addTopRadioButton(radioOptionView)
        SelectionPosition.right -> addRightRadioButton(radioOptionView)
        SelectionPosition.bottom -> addBottomRadioButton(radioOptionView)
    }

    /**
     * Uses LinearLayout's default horizontal orientation. The bottom and top variants switch to
     * vertical.
     */
    private fun addLeftRadioButton(radioOptionView: View) = apply {
        this.addView(radioButton)
        this.addView(radioOptionView)
    }

    private fun addTopRadioButton(radioOptionView: View) = apply {
        this.orientation = VERTICAL
        this.addView(radioButton)
        this.addView(radioOptionView)
    }

    private fun addRightRadioButton(radioOptionView: View) = apply {
        // The zero width and weight 1 let the content take the remaining width, which pushes the
        // button to the end of the row.
        val layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT)
        layoutParams.weight = 1f
        this.addView(radioOptionView, layoutParams)
        this.addView(radioButton)
    }

    private fun addBottomRadioButton(radioOptionView: View) = apply {
        this.orientation = VERTICAL
        this.addView(radioOptionView)
        this.addView(radioButton)
    }

    /**
     * The listener is attached before isChecked is set. A starting checked state therefore runs
     * onCheckedChanged and marks this view selected, while the group callback is still null then.
     */
    private fun createRadioButton() = radioButton.apply {
        this.setButtonDrawable(R.drawable.radio_button_drawable)
        this.setOnCheckedChangeListener(this@RadioOptionView)
        this.isChecked = isRadioChecked
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // The group is called for both checking and unchecking. The selected state of this view is
        // updated after that call.
        onCheckChangeListener?.invoke(this)
        isSelected = isChecked
    }

    fun setOnCheckedChangeListener(listener: (RadioOptionView) -> Unit) {
        onCheckChangeListener = listener
    }

    fun setRadioSelected(isSelected: Boolean) {
        radioButton.isChecked = isSelected
    }
}
