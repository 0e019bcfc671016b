/*
 * Builds a phone number field as a vertical stack: an optional label, a horizontal row with an
 * optional dropdown and an optional edit text, and an optional error view. Each child is created
 * by the shared view factory from its own part of the model. Focus changes on the edit text call
 * labelStyle, which recolours the label, switches the dropdown's state and shows or hides the
 * error view.
 */
package com.valrenix.components.ui.phoneInput

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import androidx.lifecycle.Lifecycle
import com.valrenix.components.extensions.setUpStyle
import com.valrenix.components.models.base.CornerRadius
import com.valrenix.components.models.phoneInput.StatelessPhoneInputViewModelModel
import com.valrenix.components.ui.dropdown.StatelessDropdownView
import com.valrenix.components.ui.editText.BaseEditTextView
import com.valrenix.components.ui.factories.createViewWithModel

internal class PhoneInputView(
    context: Context,
    private val lifecycle: Lifecycle,
    private val model: StatelessPhoneInputViewModelModel
) : LinearLayout(context) {

    private var errorComponent: LinearLayout? = null
    private var label: AppCompatTextView? = null
    private var dropDown: StatelessDropdownView? = null
    private var editText: BaseEditTextView? = null
    /**
     * Row that holds the dropdown and edit text side by side, centred vertically, and sits between
     * the label and the error view.
     */
    private val container: LinearLayout = LinearLayout(context)

    init {
        setUpStyle(model)
        this.orientation = VERTICAL
        container.orientation = HORIZONTAL
        container.gravity = Gravity.CENTER_VERTICAL
        errorComponent = model.errorComponent?.let {
            context.createViewWithModel(lifecycle, it) as LinearLayout
        }
        label = model.label?.let {
            context.createViewWithModel(lifecycle, it) as AppCompatTextView
        }
        dropDown = model.dropDown?.let {
            context.createViewWithModel(lifecycle, it) as StatelessDropdownView
        }
        editText = model.editText?.let {
            context.createViewWithModel(lifecycle, it) as BaseEditTextView
        }

        // From here on, every focus change restyles the views using the edit text's current error
        // flag. Until the first focus change, nothing in this class sets the error view's
        // visibility.
        editText?.onFocusChange = { hasFocus ->
            labelStyle(hasFocus, editText?.isError ?: false)
        }

        addViews()
    }

    private fun addViews() {
        dropDown?.let {
            // The dropdown and edit text share the row by weights 0.6 and 0.4; if one is absent,
            // the other is alone in the row.
            container.addView(it, LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, 0.6F))
        }
        editText?.let {
            container.addView(it, LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,0.4F))
        }
        label?.let { addView(it) }
        addView(container)
        errorComponent?.let  { addView(it) }
    }

    /**
     * Unfocused always uses the label's base colour and an idle, error-free dropdown, even while
     * the field has an error. Focused with an error keeps the base colour, and focused without one
     * uses the decorator's focused colour if set.
     */
    private fun labelStyle(hasFocus: Boolean, isError: Boolean) {
        if (hasFocus) {
            if (isError) {
                label?.setTextColor(Color.parseColor( model.label?.style?.color))
                // The dropdown state comes from the label's decorator and the dropdown's corner
                // radius, or CornerRadius() if none is set, so without a label decorator the
                // dropdown is never restyled.
                model.label?.decorator?.let { labelDecorator ->
                    dropDown?.changeState(
                        decorator = labelDecorator,
                        cornerRadius = model.dropDown?.cornerRadius ?: CornerRadius(),
                        hasFocus = true,
                        hasError = true
                    )
                }
            } else {
                model.label?.decorator?.focused?.color?.let { label?.setTextColor(Color.parseColor(it)) }
                model.label?.decorator?.let { labelDecorator ->
                    dropDown?.changeState(
                        decorator = labelDecorator,
                        cornerRadius = model.dropDown?.cornerRadius ?: CornerRadius(),
                        hasFocus = true,
                        hasError = false
                    )
                }
            }
        } else {
            label?.setTextColor(Color.parseColor(model.label?.style?.color))
            model.label?.decorator?.let { labelDecorator ->
                dropDown?.changeState(
                    decorator = labelDecorator,
                    cornerRadius = model.dropDown?.cornerRadius ?: CornerRadius(),
                    hasFocus = false,
                    hasError = false
                )
            }
        }
        // Error display ignores focus: each direct AppCompatTextView child gets the edit text's
        // error message.
        if (isError) {
            errorComponent?.visibility = View.VISIBLE
            errorComponent?.children?.forEach {
                if (it is AppCompatTextView) {
                    it.text = editText?.errorMessage
                }
            }
        } else {
            errorComponent?.visibility = View.GONE
        }
    }
}
