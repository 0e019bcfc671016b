package com.valrenix.components.models.button

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

import com.valrenix.components.models.base.ActionModel
import com.valrenix.components.models.base.BoxDecorator
import com.valrenix.components.models.base.CornerRadius
import com.valrenix.components.models.base.SpaceModelView
import com.valrenix.components.models.base.spaceEmpty
import com.valrenix.components.models.text.TextStyle
/**
 * Unlike the stateless variant, enablement is carried as a nullable Observable rather than a
 * Boolean; it has no default, so callers must pass it explicitly, even null. text is required too.
 */
data class StateButtonComponentViewModelModel(
    override val key: String? = null,
    override val width: Int = -1,
    override val height: Int = -2,
    override val margin: SpaceModelView = spaceEmpty(),
    override val padding: SpaceModelView = spaceEmpty(),
    override val decorator: BoxDecorator? = null,
    override val cornerRadius: CornerRadius = CornerRadius(),
    override val clickEvent: ActionModel? = null,
    override val screenState: BehaviorSubject<Map<String, Any?>>? = null,
    override val text: String,
    override val buttonTextStyle: TextStyle = TextStyle(),
    val streamDisabled: Observable<Boolean>?,
) : BaseButtonComponentViewModelModel()
