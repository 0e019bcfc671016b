/*
 * Container base adding a radio marker position, left by default, and an optional selected key.
 */
package com.valrenix.components.models.radioGroup

import com.valrenix.components.models.container.BaseContainerComponentViewModel

abstract class BaseRadioGroupComponentViewModel(
    open val radioPosition: SelectionPosition = SelectionPosition.left,
    open val keySelected: String? = null,
) : BaseContainerComponentViewModel()
