/*
 * Waiting component model with a fixed visibility flag set once at construction and defaulting to
 * false; copy can produce a variant with a different flag.
 */
package com.valrenix.components.models.waiting

import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import com.valrenix.components.models.base.BoxDecorator
import com.valrenix.components.models.base.SpaceModelView
import com.valrenix.components.models.base.spaceEmpty

/**
 * Shares BaseWaitingComponentViewModel with the Observable-based variant, so both can be handled
 * through that type.
 */
data class StatelessWaitingComponentViewModel(
    override val key: String? = null,
    override val width: Int = MATCH_PARENT,
    override val height: Int = WRAP_CONTENT,
    override val margin: SpaceModelView = spaceEmpty(),
    override val padding: SpaceModelView = spaceEmpty(),
    override val decorator: BoxDecorator? = null,
    override val title: String? = "",
    override val message: String? = "",

    val visibility: Boolean? = false
    ): BaseWaitingComponentViewModel()
