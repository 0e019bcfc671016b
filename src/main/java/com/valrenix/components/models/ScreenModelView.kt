package com.valrenix.components.models

import com.valrenix.components.models.base.ComponentViewModel
import state.StateHolder

/**
 * Any section may be null, and actions and state default to no holder.
 */
class ScreenModelView(
    val header: ComponentViewModel?,
    val body: ComponentViewModel?,
    val bottom: ComponentViewModel?,
    val actions: StateHolder? = null,
    val state: StateHolder? = null,
)
