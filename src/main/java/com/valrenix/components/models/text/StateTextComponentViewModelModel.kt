/*
 * Describes a text component whose content comes from an RxJava Observable of strings instead of a
 * fixed value. Every layout, spacing, decoration and text property is overridden as a constructor
 * parameter with a default, so only streamText must be passed, and it may be null.
 */
package com.valrenix.components.models.text

import io.reactivex.rxjava3.core.Observable

import com.valrenix.components.models.base.BoxDecorator
import com.valrenix.components.models.base.CornerRadius
import com.valrenix.components.models.base.SpaceModelView
import com.valrenix.components.models.base.spaceEmpty

/**
 * Data class equality includes the Observable, so two models holding different stream instances
 * are unequal even if both emit the same text.
 */
data class StateTextComponentViewModelModel(
    override val key: String? = null,

    override val width: Int = -1,
    override val height: Int = -2,
    override val weight: Float = 0f,
    override val margin: SpaceModelView = spaceEmpty(),
    override val padding: SpaceModelView = spaceEmpty(),
    override val textAlign: TextAlign = TextAlign.left,
    override val style: TextStyle = TextStyle(),

    override val decorator: BoxDecorator? = null,
    override val cornerRadius: CornerRadius = CornerRadius(),

    val streamText: Observable<String>?
) : BaseTextComponentViewModelModel()
