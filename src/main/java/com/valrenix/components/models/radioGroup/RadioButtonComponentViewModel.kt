/*
 * One radio option wrapping any component in view, with its own key, size, spacing, decorator and
 * free-form params.
 */
package com.valrenix.components.models.radioGroup

import com.valrenix.components.models.base.BoxDecorator
import com.valrenix.components.models.base.ComponentViewModel
import com.valrenix.components.models.base.SpaceModelView
import com.valrenix.components.models.base.spaceEmpty

/**
 * A plain class, not a data class, so instances compare by identity and have no generated copy.
 */
class RadioButtonComponentViewModel(
    override val key: String? = null,
    override val width: Int = -1,
    override val height: Int = -2,
    override val margin: SpaceModelView = spaceEmpty(),
    override val padding: SpaceModelView = spaceEmpty(),
    override val decorator: BoxDecorator? = null,
    override val params: Map<String, *>? = null,
    val view: ComponentViewModel
) : ComponentViewModel()
