/*
 * Radio group model with a fixed Boolean visibility, true by default; children alone has no
 * default, and equality and copy cover every constructor value.
 */
package com.valrenix.components.models.radioGroup

import com.valrenix.components.models.base.BoxDecorator
import com.valrenix.components.models.base.ComponentViewModel
import com.valrenix.components.models.base.SpaceModelView
import com.valrenix.components.models.base.spaceEmpty
import com.valrenix.components.models.container.ContainerOrientation

/**
 * radioPosition comes before children here but after it in the stateful variant, so positional
 * arguments do not carry over between them.
 */
data class StatelessRadioGroupComponentViewModel(
    override val key: String? = null,
    override val width: Int = -1,
    override val height: Int = -2,
    override val margin: SpaceModelView = spaceEmpty(),
    override val padding: SpaceModelView = spaceEmpty(),
    override val orientation: ContainerOrientation = ContainerOrientation.vertical,
    override val radioPosition: SelectionPosition = SelectionPosition.left,
    override val children: List<ComponentViewModel>,
    override val keySelected: String? = null,
    override val decorator: BoxDecorator? = null,
    val visibility: Boolean = true
) : BaseRadioGroupComponentViewModel()
