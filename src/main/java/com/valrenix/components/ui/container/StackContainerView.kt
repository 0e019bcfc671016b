/*
 * A RelativeLayout container that stacks the model's children on top of one another, building each
 * through the factory with the shared DynamicRequestViewModel. Unlike BaseContainerView, it sets
 * no orientation, spacing or per-child size. Gravity is applied only when the model supplies one.
 */
package com.valrenix.components.ui.container

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.RelativeLayout
import androidx.lifecycle.Lifecycle
import com.valrenix.components.extensions.setUpStyle
import com.valrenix.components.models.container.BaseContainerComponentViewModel
import com.valrenix.components.models.container.ContainerGravity
import com.valrenix.components.models.container.StatelessContainerStackComponentViewModel
import com.valrenix.components.ui.factories.createViewWithModel
import com.valrenix.payments.base.viewModels.DynamicRequestViewModel

@SuppressLint("ViewConstructor")
class StackContainerView(context: Context, val lifecycle: Lifecycle, model: StatelessContainerStackComponentViewModel, private val viewModel: DynamicRequestViewModel? = null) : RelativeLayout(context) {

    init {
        setUpStyle(this, model)
        setUpContainer(model)
        model.gravity?.let {
            gravity = mapGravity(it)
        }
    }

    /**
     * Left and right map to START and END, so they follow the layout direction rather than fixed
     * sides.
     */
    private fun mapGravity(gravity: ContainerGravity): Int {
        return when (gravity) {
            ContainerGravity.center -> Gravity.CENTER
            ContainerGravity.left -> Gravity.START
            ContainerGravity.right -> Gravity.END
            ContainerGravity.top -> Gravity.TOP
            ContainerGravity.bottom -> Gravity.BOTTOM
            ContainerGravity.center_vertical -> Gravity.CENTER_VERTICAL
            ContainerGravity.center_horizontal -> Gravity.CENTER_HORIZONTAL
        }
    }

    private fun setUpContainer(model: BaseContainerComponentViewModel) {
        model.children.forEach {
            // Added without layout params, so each child gets RelativeLayout's defaults, and later
            // children draw over earlier ones.
            createViewWithModel(context, lifecycle, it, viewModel)?.also { childView ->
                addView(childView)
            }
        }
    }
}
