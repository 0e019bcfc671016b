/*
 * Describes an image component: its layout, spacing and decoration, an optional click action and
 * screen-state stream, and its source as resourceUrl or resourceId, plus a placeholder drawable.
 */
package com.valrenix.components.models.imageView

import io.reactivex.rxjava3.subjects.BehaviorSubject

import com.valrenix.components.models.base.ActionModel
import com.valrenix.components.models.base.BoxDecorator
import com.valrenix.components.models.base.ComponentViewModel
import com.valrenix.components.models.base.SpaceModelView
import com.valrenix.components.models.base.spaceEmpty
import com.valrenix.payments.R
/**
 * screenState is an RxJava BehaviorSubject, so a new subscriber gets the latest state map at once;
 * placeholder defaults to the ic_info drawable.
 */
data class StatelessImageComponentViewModelModel(
    override val key: String? = null,
    override val width: Int = -1,
    override val height: Int = -2,
    override val weight: Float = 0.0f,
    override val margin: SpaceModelView = spaceEmpty(),
    override val padding: SpaceModelView = spaceEmpty(),
    override val decorator: BoxDecorator? = null,
    val clickEvent: ActionModel? = null,
    val screenState: BehaviorSubject<Map<String, Any?>>? = null,
    val resourceUrl: String? = null,
    val resourceId: String? = null,
    val placeholder: Int = R.drawable.ic_info
) : ComponentViewModel()
