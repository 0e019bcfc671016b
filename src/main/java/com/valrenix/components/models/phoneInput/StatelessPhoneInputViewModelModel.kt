/*
 * Describes a phone input as a layout box plus four optional parts: a label text, an error
 * container, a dropdown and an edit text, each null by default.
 */
package com.valrenix.components.models.phoneInput

import com.valrenix.components.models.base.BoxDecorator
import com.valrenix.components.models.base.ComponentViewModel
import com.valrenix.components.models.base.CornerRadius
import com.valrenix.components.models.base.SpaceModelView
import com.valrenix.components.models.base.spaceEmpty
import com.valrenix.components.models.container.StatelessContainerComponentViewModel
import com.valrenix.components.models.dropdown.DropdownComponentViewModel
import com.valrenix.components.models.editText.BaseEditTextComponentViewModelModel
import com.valrenix.components.models.text.BaseTextComponentViewModelModel

/**
 * As a data class, equals, hashCode and copy use all eleven constructor properties, and nested
 * parts are compared with their own equals; params is not a constructor property here, so it never
 * affects equality.
 */
data class StatelessPhoneInputViewModelModel(
  override val key: String? = null,
  override val width: Int = -1,
  override val height: Int = -2,
  override val margin: SpaceModelView = spaceEmpty(),
  override val padding: SpaceModelView = spaceEmpty(),
  override val decorator: BoxDecorator? = null,
  override val cornerRadius: CornerRadius = CornerRadius(),
  val label: BaseTextComponentViewModelModel? = null,
  val errorComponent: StatelessContainerComponentViewModel? = null,
  val dropDown: DropdownComponentViewModel? = null,
  val editText: BaseEditTextComponentViewModelModel? = null
) : ComponentViewModel()
