/*
 * Shows fixed text, resolved once through findResource after the base class has applied the
 * model's styling.
 */
package com.valrenix.components.ui.text

import android.annotation.SuppressLint
import android.content.Context
import com.valrenix.components.extensions.findResource
import com.valrenix.components.models.text.StatelessTextComponentViewModelModel

@SuppressLint("ViewConstructor")
internal class StatelessTextView(
    context: Context, model: StatelessTextComponentViewModelModel
) : BaseTextViewComponent(context, model) {
    init {
        this.text = model.text.findResource(context)
    }
}
