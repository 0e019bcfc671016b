/*
 * Holds defaulted layout fields that container view models add to ComponentViewModel.
 */
package com.valrenix.components.models.container

import com.valrenix.components.models.base.ComponentViewModel

/**
 * Fields are open so that subclasses can override them as constructor properties.
 */
abstract class BaseContainerComponentViewModel(
    open val children: List<ComponentViewModel> = emptyList(),
    open val orientation: ContainerOrientation = ContainerOrientation.vertical,
    open val gravity: ContainerGravity? = null,
    open val space: Int = 0,
    open val scroll: Boolean = false,
) : ComponentViewModel()
