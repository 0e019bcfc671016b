/*
 * Holds the immutable settings for an expiration-date input: size, spacing, hint and text styling,
 * an optional label and error container, callbacks and the current text. Every property except
 * text overrides a member of BaseEditTextComponentViewModelModel. Month and year edits are
 * reported through separate callbacks, each taking a nullable string, and clearFocus supplies
 * Boolean values as an RxJava Observable.
 */
package com.valrenix.components.models.cardExpirationDateEditText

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
 * As a data class, equals, hashCode and copy cover every constructor property, including the
 * lambdas and the Observable. Two models with identical styling can therefore compare unequal when
 * they hold different callback objects. copy(text = ...) returns a new model that keeps the same
 * callbacks.
 */
data class CardExpirationDateEditTextComponentViewModelModel(
    override val key: String? = null,

    override val width: Int = -1,
    override val height: Int = -2,
    override val margin: SpaceModelView = spaceEmpty(),
    override val padding: SpaceModelView = spaceEmpty(),
    override val weight: Float = 0f,

    // EditText specific
    override val hint: String = "",
    override val hintStyle: TextStyle = TextStyle(),
    override val textAlign: TextAlign = TextAlign.left,
    override val style: TextStyle = TextStyle(),
    override val decorator: BoxDecorator? = null,
    override val cornerRadius: CornerRadius = CornerRadius(),
    override val label: BaseTextComponentViewModelModel? = null,
    override val errorComponent: StatelessContainerComponentViewModel? = null,

    // Callbacks
    override val onChangeMonth: ((String?) -> Unit)? = null,
    override val onChangeYear: ((String?) -> Unit)? = null,
    override val clearFocus: Observable<Boolean>? = null,
    override val onFocusChange: (() -> Unit)? = null,

    // State
    val text: String = ""
) : BaseEditTextComponentViewModelModel()
