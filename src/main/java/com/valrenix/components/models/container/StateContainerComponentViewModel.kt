package com.valrenix.components.models.container

import io.reactivex.rxjava3.core.Observable

import com.valrenix.components.models.base.BoxDecorator
import com.valrenix.components.models.base.ComponentViewModel
import com.valrenix.components.models.base.CornerRadius
import com.valrenix.components.models.base.SpaceModelView
import com.valrenix.components.models.base.spaceEmpty
/**
 * Container whose visibility is tied to a Observable instead of a fixed flag. Both children and
 * visibility have no default and must always be passed, though visibility may be null. Unlike the
 * stateless variant, params is not overridden here. As a data class, equality and copy cover every
 * constructor property, including the full children list.
 */
data class StateContainerComponentViewModel(override val key: String? = null,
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
                                            val visibility: Observable<Boolean>?,
                                            ) : BaseContainerComponentViewModel()
