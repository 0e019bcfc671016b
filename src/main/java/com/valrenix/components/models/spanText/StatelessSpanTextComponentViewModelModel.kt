/*
 * Describes span text built from a list of styled runs, with alignment, spacing and an optional
 * decorator.
 */
package com.valrenix.components.models.spanText

import android.view.ViewGroup
import com.valrenix.components.models.base.BoxDecorator
import com.valrenix.components.models.base.SpaceModelView
import com.valrenix.components.models.base.spaceEmpty
import com.valrenix.components.models.text.TextAlign

/**
 * Calls the base constructor with no arguments and supplies each value through overriding
 * properties; textList is the only property without a default.
 */
data class StatelessSpanTextComponentViewModelModel(
    override val key: String? = null,
    override val width: Int = ViewGroup.LayoutParams.MATCH_PARENT,
    override val height: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    override val margin: SpaceModelView = spaceEmpty(),
    override val padding: SpaceModelView = spaceEmpty(),
    override val textAlign: TextAlign = TextAlign.left,

    override val decorator: BoxDecorator? = null,

    val textList: List<SpanTextItem>
) : BaseSpanTextComponentViewModelModel()
