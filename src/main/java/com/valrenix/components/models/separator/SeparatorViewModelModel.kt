/*
 * Describes a separator as an immutable value: inherited layout size, weight, spacing and
 * decorator, plus the text, its style and an optional color. Only text has no default, so every
 * instance must supply it.
 */
package com.valrenix.components.models.separator

import android.view.ViewGroup
import com.valrenix.components.models.base.BoxDecorator
import com.valrenix.components.models.base.ComponentViewModel
import com.valrenix.components.models.base.SpaceModelView
import com.valrenix.components.models.base.spaceEmpty
import com.valrenix.components.models.text.TextStyle

/**
 * Defaults make a bare instance span its parent's width and wrap its content's height; data class
 * equality and copy() cover every constructor property.
 */
data class SeparatorViewModelModel(
    override val key: String? = null,
    override val width: Int = ViewGroup.LayoutParams.MATCH_PARENT,
    override val height: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    override val weight: Float = 0f,

    override val margin: SpaceModelView = spaceEmpty(),
    override val padding: SpaceModelView = spaceEmpty(),
    override val decorator: BoxDecorator? = null,

    val textStyle: TextStyle = TextStyle(),
    val color: String? = null,
    val text: String
) : ComponentViewModel() {
    /**
     * Prints every constructor property in order; a new property must be added here by hand to
     * appear in the output.
     */
    override fun toString(): String {
        return "SeparatorViewModelModel(" +
                "key=$key, " +
                "width=$width, " +
                "height=$height, " +
                "weight=$weight, " +

                "margin=$margin, " +
                "padding=$padding, " +
                "decorator=$decorator, " +

                "textStyle=$textStyle, " +
                "color=$color, " +
                "text=$text)"
    }
}
