/*
 * Shared base for span text models: it fixes the layout and spacing defaults and adds a text
 * alignment that subclasses may override.
 */
package com.valrenix.components.models.spanText

import android.view.ViewGroup
import com.valrenix.components.models.base.ComponentViewModel
import com.valrenix.components.models.base.SpaceModelView
import com.valrenix.components.models.base.spaceEmpty
import com.valrenix.components.models.text.TextAlign

/**
 * Abstract, so only subclasses are created; textAlign is open and defaults to left.
 */
abstract class BaseSpanTextComponentViewModelModel(
    override val key: String? = null,
    override val width: Int = ViewGroup.LayoutParams.MATCH_PARENT,
    override val height: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    override val margin: SpaceModelView = spaceEmpty(),
    override val padding: SpaceModelView = spaceEmpty(),
    open val textAlign: TextAlign = TextAlign.left
) : ComponentViewModel()
