/*
 * Turns nullable style props into a box color decorator; null input yields null.
 */
package com.valrenix.components.dtos

import com.valrenix.components.models.base.BoxColorDecorator

fun StylePropsDTO?.toBoxColorDecorator(): BoxColorDecorator? {
    // Argument order is border color, background color, text color, then stroke.
    return this?.let { BoxColorDecorator(borderColor, backgroundColor, color, stroke) }
}
