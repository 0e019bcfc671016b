/*
 * Maps decorator and corner DTOs into view models, and returns null when the DTO itself is null.
 */
package com.valrenix.components.mappers

import com.valrenix.components.dtos.CornerDecoratorDTO
import com.valrenix.components.dtos.DecoratorDTO
import com.valrenix.components.dtos.StateDecoratorDTO
import com.valrenix.components.dtos.StylePropsDTO
import com.valrenix.components.dtos.toBoxColorDecorator
import com.valrenix.components.models.base.BoxColorDecorator
import com.valrenix.components.models.base.BoxDecorator
import com.valrenix.components.models.base.CornerRadius

/**
 * The active state is built from the style props rather than from the DTO, and each other state
 * falls back to the style stroke for its border width.
 */
internal fun DecoratorDTO?.toView(stylePropsDTO: StylePropsDTO? = null) = this?.let {
    BoxDecorator(
        active = stylePropsDTO?.toBoxColorDecorator(),
        disabled = it.disabled.toView(stylePropsDTO?.stroke),
        selected = it.selected.toView(stylePropsDTO?.stroke),
        pressed = it.pressed.toView(stylePropsDTO?.stroke),
        error = it.error.toView(stylePropsDTO?.stroke),
        focused = it.focused.toView(stylePropsDTO?.stroke)
    )
}

/**
 * A state's own borderWidth wins; with none set and a stroke of 2, the width is 2.
 */
private fun StateDecoratorDTO?.toView(borderWidth: Int?) = this?.run {
    BoxColorDecorator(
        borderColor = borderColor,
        backgroundColor = backgroundColor,
        color = color,
        borderWidth = this.borderWidth ?: borderWidth
    )
}

/**
 * A null result lets ContainerAttributes fall back to a default CornerRadius.
 */
fun CornerDecoratorDTO?.toView() = this?.run {
    CornerRadius(
        topLeft = topLeft,
        topRight = topRight,
        bottomLeft = bottomLeft,
        bottomRight = bottomRight
    )
}
