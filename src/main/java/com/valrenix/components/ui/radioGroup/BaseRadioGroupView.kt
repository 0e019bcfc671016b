/*
 * Lays out a radio group from a model whose children are either radio options or any other
 * component. Radio options are wrapped in RadioOptionView and reported back through onCheckChange,
 * which keeps at most one option checked by tracking the current one in viewSelected. Other
 * children come from the shared view factory and play no part in selection.
 */
package com.valrenix.components.ui.radioGroup

import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import com.valrenix.components.extensions.setUpStyle
import com.valrenix.components.models.base.ComponentViewModel
import com.valrenix.components.models.container.ContainerOrientation
import com.valrenix.components.models.radioGroup.BaseRadioGroupComponentViewModel
import com.valrenix.components.models.radioGroup.RadioButtonComponentViewModel
import com.valrenix.components.ui.factories.createViewWithModel
import com.valrenix.payments.base.viewModels.DynamicRequestViewModel

internal abstract class BaseRadioGroupView(
    context: android.content.Context,
    private val lifecycle: Lifecycle,
    private val model: BaseRadioGroupComponentViewModel,
    private val dynamicRequestViewModel: DynamicRequestViewModel? = null
) : LinearLayout(context) {

    private var viewSelected: RadioOptionView? = null

    init {
        setUpStyle(model)
        // Any orientation value other than vertical gives a horizontal group.
        orientation = if (model.orientation == ContainerOrientation.vertical) VERTICAL else HORIZONTAL
        addChildren(model.children)
    }

    private fun addChildren(children: List<ComponentViewModel>) {
        children.map {
            when (it) {
                is RadioButtonComponentViewModel -> {
                    // An option with a null key never starts checked, even when keySelected is
                    // also null.
                    RadioOptionView(
                        context = context,
                        radioPosition = model.radioPosition,
                        isRadioChecked = it.key != null && model.keySelected == it.key,
                        optionViewModel = it,
                        lifecycle = lifecycle,
                        dynamicRequestViewModel = dynamicRequestViewModel
                    ).let { radioOptionView ->
                        radioOptionView.setOnCheckedChangeListener(::onCheckChange)
                        // Set here because the option's listener is attached only after its
                        // initial check state has been applied, so onCheckChange is not called for
                        // the starting selection.
                        if (it.key != null && model.keySelected == it.key) viewSelected = radioOptionView
                        addView(radioOptionView)
                    }
                }

                else -> {
                    // If the factory returns null, the child is skipped.
                    context.createViewWithModel(lifecycle, it, dynamicRequestViewModel)?.let { view ->
                        this.addView(view)
                    }
                }
            }
        }
    }

    /**
     * Unchecking the previous option calls back here with that same option, which is already
     * unchecked, so it changes nothing. The assignment then runs last and leaves the newly checked
     * view as selected.
     */
    private fun onCheckChange(view: RadioOptionView) {
        viewSelected?.setRadioSelected(false)
        viewSelected = view
    }

}
