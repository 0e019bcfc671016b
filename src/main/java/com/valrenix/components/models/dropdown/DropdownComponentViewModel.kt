/*
 * Holds the data for a dropdown component: a container model for the dropdown itself, optional
 * text models for the label and list items, the option list, the selected key and a selection
 * callback.
 */
package com.valrenix.components.models.dropdown

import com.valrenix.components.models.base.BoxDecorator
import com.valrenix.components.models.base.ComponentViewModel
import com.valrenix.components.models.base.SpaceModelView
import com.valrenix.components.models.base.spaceEmpty
import com.valrenix.components.models.container.StatelessContainerComponentViewModel
import com.valrenix.components.models.text.BaseTextComponentViewModelModel

/**
 * Only dropDownViewModel must be passed. Because optionSelected is a function value, data class
 * equality compares it by reference, so two models that differ only by lambda instance are
 * unequal.
 */
data class DropdownComponentViewModel(
    override val key: String? = null,
    override val width: Int = -2,
    override val height: Int = -2,
    override val margin: SpaceModelView = spaceEmpty(),
    override val padding: SpaceModelView = spaceEmpty(),
    override val decorator: BoxDecorator? = null,
    val dropDownViewModel: StatelessContainerComponentViewModel,
    val label: BaseTextComponentViewModelModel? = null,
    val listItem: BaseTextComponentViewModelModel? = null,
    val keySelected: String? = null,
    val options: List<DropdownOption> = emptyList(),
    val optionSelected: ((DropdownOption?) -> Unit)? = null
) : ComponentViewModel()
