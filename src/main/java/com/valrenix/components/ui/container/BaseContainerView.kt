/*
 * A LinearLayout base that builds each child component model through the factory and passes the
 * optional DynamicRequestViewModel down to it. Style, orientation and gravity come from the model.
 * Without a gravity, children are centred across the main axis. A positive space value adds a
 * transparent divider of that size between children.
 */
package com.valrenix.components.ui.container

import android.content.Context
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.view.Gravity
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import com.valrenix.components.extensions.toDpDimension
import com.valrenix.components.extensions.setUpStyle
import com.valrenix.components.models.base.ComponentViewModel
import com.valrenix.components.models.container.BaseContainerComponentViewModel
import com.valrenix.components.models.container.ContainerGravity
import com.valrenix.components.models.container.ContainerOrientation
import com.valrenix.components.ui.factories.createViewWithModel
import com.valrenix.payments.base.viewModels.DynamicRequestViewModel

abstract class BaseContainerView(context: Context, val lifecycle: Lifecycle, model: BaseContainerComponentViewModel, private val viewModel: DynamicRequestViewModel? = null) : LinearLayout(context) {

    init {
        setUpStyle(this, model)
        // Any orientation other than vertical gives a horizontal row.
        orientation = if(model.orientation == ContainerOrientation.vertical) VERTICAL else HORIZONTAL
        model.gravity?.let {
            gravity = mapGravity(it)
        } ?: run {
            // By default a vertical column centres its children horizontally, and a horizontal row
            // centres them vertically.
            gravity = if (model.orientation == ContainerOrientation.vertical) Gravity.CENTER_HORIZONTAL else Gravity.CENTER_VERTICAL
        }
        addChildren(model.children)
        // A space of zero or less adds no gaps.
        if(model.space > 0) {
            val shape = RectShape()
            shape.resize(
                toDpDimension(
                    model.space
                ).toFloat(), toDpDimension(model.space).toFloat())
            // Width and height use the same converted size, so one drawable spaces children in
            // either orientation; a space of 8 gives a gap of toDpDimension(8) pixels.
            ShapeDrawable(shape).apply {
                paint.color = context.getColor(android.R.color.transparent)
                intrinsicHeight = toDpDimension(model.space)
                intrinsicWidth = toDpDimension(model.space)
                dividerPadding = toDpDimension(model.space)
                // Inside apply, showDividers, dividerPadding and dividerDrawable resolve to the
                // LinearLayout because ShapeDrawable has no such members, while paint and the
                // intrinsic sizes belong to the drawable.
                showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
                // SHOW_DIVIDER_MIDDLE places gaps only between children, never before the first
                // child or after the last.
                dividerDrawable = this
            }
        }
    }

    private fun addChildren(children: List<ComponentViewModel>) {
        children.forEach {
            // Children whose factory call gives null are skipped. Each remaining child takes its
            // layout params from its own model's width, height and weight.
            createViewWithModel(context, lifecycle, it, viewModel)?.also { childView ->
                addView(childView, LayoutParams(it.width, it.height, it.weight))
            }
        }
    }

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
}
