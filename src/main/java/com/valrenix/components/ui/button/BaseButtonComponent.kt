/*
 * Base for buttons built from a model. On construction it applies the model's style and text
 * style, sets the raw model text, and links clicks to the model's click action. Subclass init
 * blocks run after this one, so any text they assign replaces the text set here.
 */
package com.valrenix.components.ui.button

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import androidx.appcompat.widget.AppCompatButton
import com.valrenix.components.extensions.getFontByWeight
import com.valrenix.components.extensions.setUpStyle
import com.valrenix.components.models.base.execute
import com.valrenix.components.models.button.BaseButtonComponentViewModelModel
import com.valrenix.components.models.text.TextStyle
import com.valrenix.payments.base.viewModels.DynamicRequestViewModel

internal abstract class BaseButtonComponent(
    context: Context,
    model: BaseButtonComponentViewModelModel,
    viewModel: DynamicRequestViewModel? = null
) : AppCompatButton(context, null) {
    init {
        setUpStyle(model)
        setTextStyle(model.buttonTextStyle)
        text = model.text
        setOnClickListener {
            // A click does nothing when the model has no click event or the event has no action
            // type. Otherwise the action runs with the event settings, the optional view model and
            // the screen state.
            model.clickEvent?.actionType?.let {
                it.execute(context, model.clickEvent?.settings, viewModel, model.screenState)
            }
        }
    }

    private fun setTextStyle(style: TextStyle) {
        textSize = style.fontSize.toFloat()
        // Color.parseColor throws when the color string is not in a recognised format, so a bad
        // style fails while the button is being built.
        setTextColor(Color.parseColor(style.color))
        typeface = context.getFontByWeight(style.fontWeight)
        // Only the exact strings "right" and "center" change the alignment. Any other value,
        // including a different case or null, falls back to START.
        gravity = if (style.textAlign == "right") {
            Gravity.END
        } else if (style.textAlign == "center") {
            Gravity.CENTER
        } else {
            Gravity.START
        }
    }
}
