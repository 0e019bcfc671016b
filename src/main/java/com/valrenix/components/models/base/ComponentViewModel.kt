/*
 * Base for component models: subclasses override these open defaults, which fill the parent's
 * width, wrap the height, add no margin or padding, and leave the decorator null.
 */
package com.valrenix.components.models.base

import android.view.ViewGroup

abstract class ComponentViewModel {
    open val width: Int = ViewGroup.LayoutParams.MATCH_PARENT
    open val height: Int = ViewGroup.LayoutParams.WRAP_CONTENT
    open val weight: Float = 0f
    open val margin: SpaceModelView = spaceEmpty()
    open val padding: SpaceModelView = spaceEmpty()
    open val key: String? = null
    open val cornerRadius: CornerRadius = CornerRadius()
    open val params: Map<String, *>? = null
    open val decorator: BoxDecorator? = null
}
