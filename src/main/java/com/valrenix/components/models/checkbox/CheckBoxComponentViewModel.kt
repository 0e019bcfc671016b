/*
 * Holds the layout, state and callbacks of a checkbox component: icon sources for the selected and
 * unselected states, a Boolean Observable for selection, a change callback and an optional child
 * component.
 */
package com.valrenix.components.models.checkbox

import io.reactivex.rxjava3.core.Observable

import com.valrenix.components.models.base.BoxDecorator
import com.valrenix.components.models.base.ComponentViewModel
import com.valrenix.components.models.base.SpaceModelView
import com.valrenix.components.models.base.spaceEmpty
/**
 * As a data class it gets equals, hashCode and copy from these fields. isSelected has no default,
 * so every caller must pass it, even as null.
 */
data class CheckBoxComponentViewModel(
    override val key: String? = null,
    override val width: Int = -1,
    override val height: Int = -2,
    override val margin: SpaceModelView = spaceEmpty(),
    override val padding: SpaceModelView = spaceEmpty(),
    override val decorator: BoxDecorator? = null,
    val selectedIconSource: String? = null,
    val unSelectedIconSource: String? = null,
    val isSelected: Observable<Boolean>?,
    val onCheckedChange: ((Boolean) -> Unit)? = null,
    val children: ComponentViewModel? = null
) : ComponentViewModel()
