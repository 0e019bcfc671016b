/*
 * Builds a grid from a grid model, with each child model's view placed in its own weighted
 * FrameLayout cell. Init applies the style and then calls setUpView, which fixes the column or row
 * count from the main axis before addChildren runs. That order matters because setChildrenSpacing
 * reads columnCount and rowCount to choose each cell's padding. Cells are added in the order of
 * model.children.
 */
package com.valrenix.components.ui.gridView

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import com.valrenix.components.extensions.setUpStyle
import com.valrenix.components.extensions.toDpDimension
import com.valrenix.components.models.gridView.BaseGridViewComponentViewModel
import com.valrenix.components.models.gridView.GridOrientation
import com.valrenix.components.ui.factories.createViewWithModel
import com.valrenix.payments.base.viewModels.DynamicRequestViewModel

@SuppressLint("ViewConstructor")
internal class StatelessGridViewComponentView(
    context: Context,
    val lifecycle: Lifecycle,
    model: BaseGridViewComponentViewModel,
    private val viewModel: DynamicRequestViewModel? = null,
): GridLayout(context) {

    init {
        setUpStyle(this, model)
        // setUpView sets the counts before adding children, so the spacing rules see the final
        // grid shape.
        setUpView(model)
    }

    private fun addChildren(model: BaseGridViewComponentViewModel) {
        val quantity = model.children.size
        if (quantity > 0) {
            for (index in 0 .. quantity - 1) {
                val frameLayout = FrameLayout(context)
                frameLayout.layoutParams = LayoutParams().apply {
                    // An UNDEFINED start lets GridLayout place each cell in sequence, and a weight
                    // of 1 shares spare space equally among the cells.
                    rowSpec = spec(UNDEFINED, 1f)
                    columnSpec = spec(UNDEFINED, 1f)
                }
                setChildrenSpacing(frameLayout, model, index)
                val child = model.children[index]
                val view: View? = createViewWithModel(
                    context,
                    lifecycle,
                    child,
                    viewModel
                )
                // If the factory returns null, an empty cell is still added, so the positions of
                // later children do not shift.
                view?.let {
                    frameLayout.addView(it)
                }
                addView(frameLayout)
            }
        }
    }

    private fun setChildrenSpacing(frameLayout: FrameLayout, model: BaseGridViewComponentViewModel, index: Int) {
        // The checks run in order and the first match wins; with no match the cell keeps zero
        // padding. A one-column grid pads every cell on top by cross_spacing, and the last cell on
        // the bottom too. Index is counted over all children, not per row. With 3 columns and 4
        // children, index 0 gets top padding only, and indexes 1 to 3 (including 3, which starts
        // row two) also get left padding of main_spacing.
        when {
            rowCount >= 0 && columnCount == 1 && index == model.children.size.minus(1) -> {
                frameLayout.setPadding(0, toDpDimension(model.cross_spacing.toInt()), 0, toDpDimension(model.cross_spacing.toInt()))
            }
            rowCount >= 0 && columnCount == 1 -> {
                frameLayout.setPadding(0, toDpDimension(model.cross_spacing.toInt()), 0, 0)
            }
            rowCount >= 0 && columnCount > 1 && index == 0 -> {
                frameLayout.setPadding(0, toDpDimension(model.cross_spacing.toInt()), 0, 0)
            }
            rowCount >= 0 && columnCount > 1 && index != 0 -> {
                frameLayout.setPadding(toDpDimension(model.main_spacing.toInt()), toDpDimension(model.cross_spacing.toInt()), 0, 0)
            }
        }
    }

    private fun setUpView(
        model: BaseGridViewComponentViewModel,
    ) {
        // A vertical main axis fixes the column count and lets rows grow. Any other axis sets
        // vertical orientation and fixes the row count instead.
        when (model.main_axies) {
            GridOrientation.vertical -> {
                columnCount = model.cross_axis_count.toInt()
            }
            else -> {
                orientation = LinearLayout.VERTICAL
                rowCount = model.cross_axis_count.toInt()
            }
        }
        addChildren(model)
    }

}
