/*
 * A concrete grid model that overrides each base grid property and also sets the component's key,
 * size, margin, padding, decorator and corner radius.
 */
package com.valrenix.components.models.gridView

import com.valrenix.components.models.base.BoxDecorator
import com.valrenix.components.models.base.ComponentViewModel
import com.valrenix.components.models.base.CornerRadius
import com.valrenix.components.models.base.SpaceModelView
import com.valrenix.components.models.base.spaceEmpty

/**
 * It calls the base constructor without arguments, so the base's stored defaults go unused and
 * reads resolve to these overrides; children must always be passed, and scroll defaults to true
 * here rather than false.
 */
data class StatelessGridViewModelModel(
    override val key: String? = null,
    override val width: Int = -1,
    override val height: Int = -2,
    override val margin: SpaceModelView = spaceEmpty(),
    override val padding: SpaceModelView = spaceEmpty(),
    override val decorator: BoxDecorator? = null,
    override val cornerRadius: CornerRadius = CornerRadius(),
    override val children: List<ComponentViewModel>,
    override val scroll: Boolean = true,
    override val main_axies: GridOrientation = GridOrientation.vertical,
    override val cross_axis_count: Double = 0.0,
    override val main_spacing: Double = 0.0,
    override val cross_spacing: Double = 0.0
) : BaseGridViewComponentViewModel()
