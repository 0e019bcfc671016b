/*
 * Holds a screen's header, body and bottom components, plus optional subjects for emitted actions
 * and shared state.
 */
package com.valrenix.components.models

import io.reactivex.rxjava3.subjects.BehaviorSubject

import com.valrenix.components.models.base.ActionModel
import com.valrenix.components.models.base.ComponentViewModel
class ScreenModelView(
    val header: ComponentViewModel?,
    val body: ComponentViewModel?,
    val bottom: ComponentViewModel?,
    val actions: BehaviorSubject<ActionModel>? = null,
    val state: BehaviorSubject<Map<String, Any?>>? = null,
)
