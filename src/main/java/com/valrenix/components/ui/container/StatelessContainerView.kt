/*
 * A BaseContainerView whose visibility is set once, from the model's boolean at construction. A
 * false value uses GONE, so the container takes up no space, and nothing changes it afterwards.
 */
package com.valrenix.components.ui.container

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.Lifecycle
import com.valrenix.components.models.container.StatelessContainerComponentViewModel
import com.valrenix.payments.base.viewModels.DynamicRequestViewModel

@SuppressLint("ViewConstructor")
class StatelessContainerView(context: Context, lifecycle: Lifecycle, val model: StatelessContainerComponentViewModel, viewModel: DynamicRequestViewModel? = null)
    : BaseContainerView(context, lifecycle, model, viewModel) {
    init {
        visibility = if (model.visibility) VISIBLE else GONE
    }

}
