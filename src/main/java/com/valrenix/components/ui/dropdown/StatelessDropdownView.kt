/*
 * Builds a horizontal row that holds a Spinner and a dropdown arrow icon, styled and filled from a
 * DropdownComponentViewModel. Construction applies padding and a background, fills the spinner
 * from the model's option descriptions through the options setter, wires the selection and click
 * listeners, then adds the child views. Selections go to the model's optionSelected callback as
 * DropdownOption values, and changeState lets callers switch the background between the active,
 * focused and error looks.
 */
package com.valrenix.components.ui.dropdown

import android.content.Context
import android.graphics.Color
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.lifecycle.Lifecycle
import androidx.appcompat.content.res.AppCompatResources
import com.valrenix.components.extensions.createDrawableDecorator
import com.valrenix.components.extensions.setPadding
import com.valrenix.components.models.base.BoxDecorator
import com.valrenix.components.models.base.CornerRadius
import com.valrenix.components.models.dropdown.DropdownComponentViewModel
import com.valrenix.components.models.dropdown.DropdownOption
import com.valrenix.components.ui.factories.createViewWithModel
import com.valrenix.payments.R
import com.valrenix.payments.features.base.ui.views.EditTextState

class StatelessDropdownView(context: Context, private val lifecycle: Lifecycle, val optionViewModel: DropdownComponentViewModel): LinearLayout(context) {
    private val dropdownIcon = ImageView(context)
    /**
     * Mode 0 is Spinner.MODE_DIALOG, so the choices open in a dialog rather than in an anchored
     * dropdown.
     */
    private val spinner: Spinner = Spinner(
        ContextThemeWrapper(context, R.style.YunoSpinner),
        0
    )

    val key = optionViewModel.key

    /**
     * Each assignment replaces the spinner's adapter instead of updating the old one, and builds a
     * fresh view from dropDownViewModel for it.
     */
    var options: List<String> = emptyList()
        set(value) {
            field = value
            spinner.adapter = YunoDynamicSpinnerAdapter(context, value, createViewWithModel(context, lifecycle, optionViewModel.dropDownViewModel), optionViewModel.listItem)
                .also {
                    it.setDropDownViewResource(R.layout.custom_spinner_dropdown)
                }
        }

    init {
        // Only top and bottom are forced to 0, and the other sides keep the model's padding
        // values.
        setPadding(this, optionViewModel.dropDownViewModel.padding.copy(top = 0, bottom = 0))
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        spinner.setBackgroundColor(Color.TRANSPARENT)
        addSpinnerStyle()
        // Descriptions keep the model's option order, so one spinner position indexes both lists
        // alike.
        options = ArrayList<String>().apply {
            optionViewModel.options.forEach {
                add(it.description)
            }
        }
        addListener()
        addViews()
    }

    private fun addListener() {
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // When the model has options, the position indexes them directly, so position 2
                // yields optionViewModel.options[2]. Otherwise the text at that position in
                // options is wrapped in a DropdownOption whose other two fields are null. With
                // both lists empty, nothing is reported.
                if(optionViewModel.options.isNotEmpty()) {
                    optionViewModel.optionSelected?.invoke(optionViewModel.options[position])
                } else {
                    if (options.isNotEmpty())
                        optionViewModel.optionSelected?.invoke(
                            DropdownOption(
                                null,
                                options[position],
                                null
                            )
                        )
                }
            }

            // Losing the selection reports null to the callback.
            override fun onNothingSelected(parent: AdapterView<*>?) {
                optionViewModel.optionSelected?.invoke(null)
            }
        }

        // A click on the whole row or on the arrow icon opens the spinner, so the padding and icon
        // areas act as part of the control.
        this.setOnClickListener {
            spinner.performClick()
        }

        dropdownIcon.setOnClickListener {
            spinner.performClick()
        }
    }

    private fun addSpinnerStyle() {
        optionViewModel.dropDownViewModel.decorator.also {
            // With no decorator, the stock normal edit-text drawable is used. With a decorator,
            // changeState draws the unfocused, error-free look from it.
            when(it) {
                null -> setSpinnerState(EditTextState.NORMAL)
                else -> {
                    changeState(it, optionViewModel.dropDownViewModel.cornerRadius, hasFocus = false, hasError = false)
                }
            }
        }

        // The yuno_spacing_empty dimension is applied to all four sides of the spinner.
        resources.getDimensionPixelOffset(R.dimen.yuno_spacing_empty).also {
            spinner.setPadding(it, it, it, it)
        }
    }

    private fun addViews() {
        dropdownIcon.setImageResource(R.drawable.ic_arrow_new_drop_down)
        // Weight 1 lets the spinner take the width that is left, while the icon keeps its natural
        // size plus an end margin.
        addView(spinner, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).also {
            it.weight = 1f
        })

        addView(dropdownIcon, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).also {
            it.marginEnd = resources.getDimension(R.dimen.yuno_spacing_large).toInt()
        })
    }

    /**
     * Maps a state to a bundled background drawable, and any other state leaves the background
     * unchanged.
     */
    private fun setSpinnerState(state: EditTextState) {
        when (state) {
            EditTextState.NORMAL -> setBackgroundResource(R.drawable.bg_edit_text)
            EditTextState.FOCUS -> setBackgroundResource(R.drawable.bg_focus_edit_text)
            EditTextState.ERROR -> setBackgroundResource(R.drawable.bg_error_edit_text)
            else -> {}
        }
    }

    /**
     * Error wins over focus, so hasError true gives the error look even when hasFocus is true.
     * Each look draws the decorator's matching style with cornerRadius and that style's own
     * borderWidth, and falls back to the bundled drawable when the style is null.
     */
    internal fun changeState(decorator: BoxDecorator, cornerRadius: CornerRadius, hasFocus: Boolean, hasError: Boolean) {
        setBackgroundDrawable(when {
            hasError -> {
                decorator.error?.createDrawableDecorator(cornerRadius, decorator.error.borderWidth) ?: AppCompatResources.getDrawable(context, R.drawable.bg_error_edit_text)
            }
            hasFocus -> {
                decorator.focused?.createDrawableDecorator(cornerRadius, decorator.focused.borderWidth) ?: AppCompatResources.getDrawable(context, R.drawable.bg_focus_edit_text)
            }
            else -> {
                decorator.active?.createDrawableDecorator(cornerRadius, decorator.active.borderWidth) ?: AppCompatResources.getDrawable(context, R.drawable.bg_edit_text)
            }
        })
    }
}
