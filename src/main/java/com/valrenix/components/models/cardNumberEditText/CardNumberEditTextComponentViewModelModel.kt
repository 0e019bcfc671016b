/*
 * Configures a card-number edit text component as an immutable value. It overrides the base edit
 * text model's layout, text styling, callback, decoration and focus properties with defaults, so
 * callers set only what differs. It adds two fields of its own: a callback that receives a
 * possibly null CardInformation, and an initial text. As a data class, it is changed by copying
 * with new values rather than by mutation.
 */
package com.valrenix.components.models.cardNumberEditText

import io.reactivex.rxjava3.core.Observable


import com.valrenix.components.models.base.BoxDecorator
import com.valrenix.components.models.base.CornerRadius
import com.valrenix.components.models.base.SpaceModelView
import com.valrenix.components.models.base.spaceEmpty
import com.valrenix.components.models.container.StatelessContainerComponentViewModel
import com.valrenix.components.models.editText.BaseEditTextComponentViewModelModel
import com.valrenix.components.models.text.BaseTextComponentViewModelModel
import com.valrenix.components.models.text.TextAlign
import com.valrenix.components.models.text.TextStyle

/**
 * Equality and hashCode include the lambda and Observable fields, which compare by reference, so
 * two models with identical settings but separately created callbacks are not equal.
 */
data class CardNumberEditTextComponentViewModelModel(
    override val key: String? = null,
    override val width: Int = -1/*ViewGroup.LayoutParams.MATCH_PARENT*/,
    override val height: Int = -2 /*ViewGroup.LayoutParams.WRAP_CONTENT*/,
    override val margin: SpaceModelView = spaceEmpty(),
    override val padding: SpaceModelView = spaceEmpty(),

    override val hint: String = "",
    override val hintStyle: TextStyle = TextStyle(),
    override val textAlign: TextAlign = TextAlign.left,
    override val style: TextStyle = TextStyle(),

    override val onChangeText: ((String?) -> Unit)? = null,
    override val onChangeRegex: ((String?) -> Unit)? = null,
    override val onFocusChange: (() -> Unit)? = null,
    override val decorator: BoxDecorator? = null,
    override val cornerRadius: CornerRadius = CornerRadius(),
    override val label: BaseTextComponentViewModelModel? = null,
    override val errorComponent: StatelessContainerComponentViewModel? = null,
    override val clearFocus: Observable<Boolean>? = null,
    val onChangeCardNumber: ((CardInformation?) -> Unit)? = null,
    val text: String = "",
) :
    BaseEditTextComponentViewModelModel()
