/*
 * Waiting component model whose visibility comes from an RxJava Observable of Boolean, so it can
 * change after construction; being a data class, all constructor fields feed equals, hashCode and
 * copy.
 */
package com.valrenix.components.models.waiting

import io.reactivex.rxjava3.core.Observable

import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import com.valrenix.components.models.base.BoxDecorator
import com.valrenix.components.models.base.SpaceModelView
import com.valrenix.components.models.base.spaceEmpty
/**
 * visibility has no default, so every caller must pass it, possibly as null.
 */
data class StateWaitingComponentViewModel(
    override val key: String? = null,
    override val width: Int = MATCH_PARENT,
    override val height: Int = WRAP_CONTENT,
    override val margin: SpaceModelView = spaceEmpty(),
    override val padding: SpaceModelView = spaceEmpty(),
    override val decorator: BoxDecorator? = null,
    override val title: String? = "",
    override val message: String? = "",

    val visibility: Observable<Boolean>?
    ): BaseWaitingComponentViewModel()
