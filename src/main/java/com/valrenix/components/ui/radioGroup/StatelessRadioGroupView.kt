/*
 * Radio group whose visibility is fixed once from the model's boolean when it is built: true gives
 * VISIBLE and false gives GONE, and it is never updated afterwards.
 */
package com.valrenix.components.ui.radioGroup

import android.annotation.SuppressLint
import androidx.lifecycle.Lifecycle
import com.valrenix.components.models.radioGroup.StatelessRadioGroupComponentViewModel
import com.valrenix.payments.base.viewModels.DynamicRequestViewModel

@SuppressLint("ViewConstructor")
internal class StatelessRadioGroupView(
    context: android.content.Context,
    lifecycle: Lifecycle,
    val model: StatelessRadioGroupComponentViewModel,
    viewModel: DynamicRequestViewModel? = null
) : BaseRadioGroupView(context, lifecycle, model, viewModel) {
    init {
        visibility = if (model.visibility) VISIBLE else GONE
    }
}
