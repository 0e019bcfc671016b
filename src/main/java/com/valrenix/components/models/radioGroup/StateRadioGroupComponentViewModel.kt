package com.valrenix.components.models.radioGroup

import io.reactivex.rxjava3.core.Observable

import com.valrenix.components.models.base.BoxDecorator
import com.valrenix.components.models.base.ComponentViewModel
import com.valrenix.components.models.base.SpaceModelView
import com.valrenix.components.models.base.spaceEmpty
import com.valrenix.components.models.container.ContainerOrientation
/**
 * Unlike the stateless variant, visibility is a nullable Observable with no default, so every
 * caller must pass it explicitly, even when it is null. Children is also required, and keySelected
 * defaults to null.
 */
data class StateRadioGroupComponentViewModel(
    override val key: String? = null,
    override val width: Int = -1,
    override val height: Int = -2,
    override val margin: SpaceModelView = spaceEmpty(),
    override val padding: SpaceModelView = spaceEmpty(),
    override val orientation: ContainerOrientation = ContainerOrientation.vertical,
    override val children: List<ComponentViewModel>,
    override val radioPosition: SelectionPosition = SelectionPosition.left,
    override val keySelected: String? = null,
    override val decorator: BoxDecorator? = null,
    val visibility: Observable<Boolean>?,
) : BaseRadioGroupComponentViewModel()
