/*
 * Immutable settings for an editable text component: size, spacing, weight, hint and text styling,
 * alignment, border decoration, label, length limit, error view, focus handling and a text-change
 * callback, all overriding properties of BaseEditTextComponentViewModelModel. It adds two fields
 * of its own, a stream of TextValidator values and the starting text.
 */
package com.valrenix.components.models.editText

import io.reactivex.rxjava3.core.Observable

import com.valrenix.components.models.base.BoxDecorator
import com.valrenix.components.models.base.CornerRadius
import com.valrenix.components.models.base.SpaceModelView
import com.valrenix.components.models.base.spaceEmpty
import com.valrenix.components.models.container.StatelessContainerComponentViewModel
import com.valrenix.components.models.text.BaseTextComponentViewModelModel
import com.valrenix.components.models.text.TextAlign
import com.valrenix.components.models.text.TextStyle
/**
 * The validator has no default, so every caller must pass it, even as null. Since this is a data
 * class, copy() can change single fields while keeping the same callbacks and streams.
 */
data class StateEditTextComponentViewModelModel(
    override val key: String? = null,
    // -1: match parent
    override val width: Int = -1,
    // -2: wrap content
    override val height: Int = -2,
    override val margin: SpaceModelView = spaceEmpty(),
    override val padding: SpaceModelView = spaceEmpty(),
    override val weight: Float = 0f,
    override val hint: String = "",
    override val hintStyle: TextStyle = TextStyle(),
    override val textAlign: TextAlign = TextAlign.left,
    override val style: TextStyle = TextStyle(),
    override val onChangeText: ((String?) -> Unit)? = null,
    override val decorator: BoxDecorator? = null,
    override val cornerRadius: CornerRadius = CornerRadius(),
    override val label: BaseTextComponentViewModelModel? = null,
    override val maxLength: Int? = null,
    override val errorComponent: StatelessContainerComponentViewModel? = null,
    override val clearFocus: Observable<Boolean>? = null,
    override val onFocusChange: (() -> Unit)? = null,

    val validator: Observable<TextValidator>?,
    val text: String? = null

) : BaseEditTextComponentViewModelModel()
