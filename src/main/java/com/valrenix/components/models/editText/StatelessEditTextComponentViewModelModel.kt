/*
 * Describes an editable text field as an immutable value. Every inherited layout, styling, hint
 * and callback property gets a default here, so callers set only what differs. The current text
 * and an optional TextValidator travel alongside these properties.
 */
package com.valrenix.components.models.editText

import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import com.valrenix.components.models.base.BoxDecorator
import com.valrenix.components.models.base.CornerRadius
import com.valrenix.components.models.base.SpaceModelView
import com.valrenix.components.models.base.spaceEmpty
import com.valrenix.components.models.container.StatelessContainerComponentViewModel
import com.valrenix.components.models.text.BaseTextComponentViewModelModel
import com.valrenix.components.models.text.TextAlign
import com.valrenix.components.models.text.TextStyle

/**
 * Being a data class, its equals, hashCode and copy cover every constructor property, including
 * the two callback lambdas, which compare by reference. Width defaults to MATCH_PARENT, height to
 * WRAP_CONTENT, and weight to 0f. Text, hint, margin and padding start empty, while label,
 * maxLength, decorator and errorComponent default to null.
 */
internal data class StatelessEditTextComponentViewModelModel(
    override val key: String? = null,
    override val width: Int = MATCH_PARENT,
    override val height: Int = WRAP_CONTENT,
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
    override val onFocusChange: (() -> Unit)? = null,
    val text: String = "",
    val validator: TextValidator? = null
) : BaseEditTextComponentViewModelModel()
