/*
 * Derives a separator's text, text style and margin from its attributes and its optional style,
 * and each getter recomputes its value on every read.
 */
package com.valrenix.components.mappers

import com.valrenix.components.dtos.StylePropsDTO
import com.valrenix.components.models.base.SpaceModelView
import com.valrenix.components.models.text.TextStyle

/**
 * Separator attributes mapped from the view's attributes and its style.
 */
internal class SeparatorAttributes(
    private val attrs: Map<String, *>?,
    private val style: StylePropsDTO? = null,
) {
    val text: String?
        get() = attrs?.get("text") as String?

    val textStyle: TextStyle
        get() = TextStyle(
            color = style?.color ?: "#000000",
            fontSize = style?.fontSize?.toFloat() ?: 14f,
            fontWeight = style?.fontWeight?.toInt() ?: 400,
            textAlign = style?.textAlign ?: "center",
        )

    /**
     * This is null when there is no style or the style has no margin, so the mapper falls back to
     * the view's own margin.
     */
    val margin: SpaceModelView?
        get() = style?.margin?.toMap()
}
