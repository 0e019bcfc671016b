/*
 * Converts a SpaceDTO into a SpaceModelView and uses 0 for every side that is missing.
 */
package com.valrenix.components.mappers

import com.valrenix.components.dtos.SpaceDTO
import com.valrenix.components.models.base.SpaceModelView

fun SpaceDTO.toMap() : SpaceModelView {
    return SpaceModelView(
        left = left ?: 0,
        top = top ?: 0,
        right = right ?: 0,
        bottom = bottom?: 0
    )
}
