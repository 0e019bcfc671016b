/*
 * Builds a separator view model by resolving the style through the view's styleRef and reading
 * sizes and color from that style.
 */
package com.valrenix.components.mappers

import com.valrenix.components.dtos.StyleRefDTO
import com.valrenix.components.dtos.ViewDTO
import com.valrenix.components.extensions.toDpDimension
import com.valrenix.components.models.base.spaceEmpty
import com.valrenix.components.models.separator.SeparatorViewModelModel

/**
 * Converts a [ViewDTO] into a [SeparatorViewModelModel].
 */
fun ViewDTO.toSeparatorView(
    styles: List<StyleRefDTO>? = null,
): SeparatorViewModelModel {
    // With no styles or no matching ref the style is null, so width and height become -1, color is
    // null and the text style takes its defaults.
    val viewStyle = styles?.find { it.ref == styleRef }?.props
    val attrs = SeparatorAttributes(attributes, viewStyle)

    return SeparatorViewModelModel(
        width = viewStyle?.width?.toDpDimension() ?: -1,
        height = viewStyle?.height?.toDpDimension() ?: -1,
        margin = attrs.margin ?: margin?.toMap() ?: spaceEmpty(),
        color = viewStyle?.backgroundColor,
        textStyle = attrs.textStyle,
        text = attrs.text ?: "",
    )
}
