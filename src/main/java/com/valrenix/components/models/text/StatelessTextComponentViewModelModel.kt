/*
 * Fixed-text counterpart of the stream-based model: it has the same overridden properties and
 * defaults, but its content is a non-null String that has no default.
 */
package com.valrenix.components.models.text

import com.valrenix.components.models.base.BoxDecorator
import com.valrenix.components.models.base.CornerRadius
import com.valrenix.components.models.base.SpaceModelView
import com.valrenix.components.models.base.spaceEmpty

/**
 * Data class copy keeps every layout and style field when only text changes, and equality compares
 * text along with them.
 */
data class StatelessTextComponentViewModelModel(
    override val key: String? = null,

    override val width: Int = -1,
    override val height: Int = -2,
    override val weight: Float = 0f,
    override val margin: SpaceModelView = spaceEmpty(),
    override val padding: SpaceModelView = spaceEmpty(),
    override val textAlign: TextAlign = TextAlign.left,
    override val style: TextStyle = TextStyle(),

    override val decorator: BoxDecorator? = null,
    override val cornerRadius: CornerRadius = CornerRadius(),

    val text: String
) : BaseTextComponentViewModelModel()
