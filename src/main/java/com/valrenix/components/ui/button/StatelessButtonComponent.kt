/*
 * Button with a fixed enabled state. After the base setup, it resolves the model text as a
 * resource, replacing the base text, and applies the model's enable flag once.
 */
package com.valrenix.components.ui.button

import android.annotation.SuppressLint
import android.content.Context
import com.valrenix.components.extensions.findResource
import com.valrenix.components.models.button.StatelessButtonComponentViewModelModel
import com.valrenix.payments.base.viewModels.DynamicRequestViewModel

@SuppressLint("ViewConstructor")
internal class StatelessButtonComponent(
    context: Context,
    model: StatelessButtonComponentViewModelModel,
    viewModel: DynamicRequestViewModel? = null
) : BaseButtonComponent(context, model, viewModel) {
    init {
        text = model.text.findResource(context)
        isEnabled = model.enable
    }
}
