/*
 * Declares the shared button fields as open properties with defaults. Concrete button models
 * override them in their own constructors and call this constructor with no arguments.
 */
package com.valrenix.components.models.button

import io.reactivex.rxjava3.subjects.BehaviorSubject

import com.valrenix.components.models.base.ActionModel
import com.valrenix.components.models.base.ComponentViewModel
import com.valrenix.components.models.text.TextStyle
/**
 * Subclasses pass nothing here, so these defaults only fill the base's own fields, and reads
 * through a base reference dispatch to the subclass overrides.
 */
abstract class BaseButtonComponentViewModelModel(

    open val text: String = "",

    open val clickEvent: ActionModel? = null,
    open val screenState: BehaviorSubject<Map<String, Any?>>? = null,

    open val buttonTextStyle: TextStyle = TextStyle(),

) : ComponentViewModel()
