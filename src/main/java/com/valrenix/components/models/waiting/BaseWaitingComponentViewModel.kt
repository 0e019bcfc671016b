/*
 * Shared base for waiting component models, adding a nullable title and message (both defaulting
 * to an empty string) to the layout fields of ComponentViewModel.
 */
package com.valrenix.components.models.waiting

import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import com.valrenix.components.models.base.BoxDecorator
import com.valrenix.components.models.base.ComponentViewModel
import com.valrenix.components.models.base.SpaceModelView
import com.valrenix.components.models.base.spaceEmpty

/**
 * Subclasses pass no arguments here but override each property, so reads return their values, not
 * these defaults.
 */
abstract class BaseWaitingComponentViewModel(
    override val key: String? = null,
    override val width: Int = MATCH_PARENT,
    override val height: Int = WRAP_CONTENT,
    override val margin: SpaceModelView = spaceEmpty(),
    override val padding: SpaceModelView = spaceEmpty(),
    override val decorator: BoxDecorator? = null,

    open val title: String? = "",
    open val message: String? = ""
    ): ComponentViewModel()
