/*
 * Describes an immutable container whose visibility is a fixed Boolean that defaults to true, not
 * an Observable. Only children must be supplied; every other field has a default. Unlike the
 * state-driven variant, it also overrides params, which defaults to null. As a data class,
 * equality and copy cover every constructor property, including the children list and the params
 * map.
 */
package com.valrenix.components.models.container

import com.valrenix.components.models.base.BoxDecorator
import com.valrenix.components.models.base.ComponentViewModel
import com.valrenix.components.models.base.CornerRadius
import com.valrenix.components.models.base.SpaceModelView
import com.valrenix.components.models.base.spaceEmpty

/**
 * The superclass is built with no arguments, so its defaults go unused and these overriding
 * properties supply every value. For example, copy(visibility = false) gives a hidden container
 * with the same children and layout.
 */
data class StatelessContainerComponentViewModel(override val key: String? = null,
                                                override val width: Int = -1,
                                                override val height: Int = -2,
                                                override val margin: SpaceModelView = spaceEmpty(),
                                                override val padding: SpaceModelView = spaceEmpty(),
                                                override val weight: Float = 0F,
                                                override val orientation: ContainerOrientation = ContainerOrientation.vertical,
                                                override val children: List<ComponentViewModel>,
                                                override val decorator:  BoxDecorator? = null,
                                                override val cornerRadius: CornerRadius = CornerRadius(),
                                                override val gravity: ContainerGravity? = null,
                                                override val space: Int = 0,
                                                override val scroll: Boolean = false,
                                                override val params: Map<String, Any>? = null,
                                                val visibility: Boolean = true
) : BaseContainerComponentViewModel()
