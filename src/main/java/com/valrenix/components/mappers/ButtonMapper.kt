/*
 * Converts a view description into a stateless or state-driven button model. toButtonView picks
 * the matching style, wraps the attributes and style in ButtonAttributes, and chooses the builder.
 * A button whose disabled attribute names a state key gets a disabled stream from the screen-state
 * subject; any other button gets a fixed enable flag. Both builders resolve size, spacing and the
 * click action the same way, and toActionModel turns a click event map into an ActionModel.
 */
package com.valrenix.components.mappers

import io.reactivex.rxjava3.subjects.BehaviorSubject

import com.valrenix.components.dtos.StylePropsDTO
import com.valrenix.components.dtos.StyleRefDTO
import com.valrenix.components.dtos.ViewDTO
import com.valrenix.components.extensions.takeKeys
import com.valrenix.components.models.base.ActionModel
import com.valrenix.components.models.base.spaceEmpty
import com.valrenix.components.models.button.BaseButtonComponentViewModelModel
import com.valrenix.components.models.button.StateButtonComponentViewModelModel
import com.valrenix.components.models.button.StatelessButtonComponentViewModelModel
/**
 * Uses the first style whose ref equals the view's styleRef. The state-driven builder is chosen
 * only when disabled is a String holding at least one key and parentState is non-null.
 */
fun ViewDTO.toButtonView(
    parentState: BehaviorSubject<Map<String, Any?>>?,
    styles: List<StyleRefDTO>? = null,
): BaseButtonComponentViewModelModel {
    val disable: Any? = this.attributes["disabled"]
    val style: StylePropsDTO? = styles?.find {
        it.ref == this.styleRef
    }?.props
    val attrs = ButtonAttributes(
        attrs = this.attributes,
        style = style,
    )
    return if (disable is String && disable.takeKeys().isNotEmpty() && parentState != null) {
        createButtonViewWithState(this, attrs, parentState)
    } else {
        createButtonView(this, attrs, parentState)
    }
}

private fun createButtonView(
    viewInformation: ViewDTO,
    attrs: ButtonAttributes,
    parentState: BehaviorSubject<Map<String, Any?>>?,
): StatelessButtonComponentViewModelModel {
    val key: String? = viewInformation.key
    // Style values take precedence over the view's own values; width falls back to -1 and height
    // to -2, and spacing falls back to empty.
    val width: Int = attrs.width ?: viewInformation.width ?: -1
    val height: Int = attrs.height ?: viewInformation.height ?: -2
    val margin = attrs.margin ?: viewInformation.margin?.toMap() ?: spaceEmpty()
    val padding = attrs.padding ?: viewInformation.padding?.toMap() ?: spaceEmpty()
    // The event stored under "click" must be a map; when it is absent, the button has no click
    // action.
    val click = (viewInformation.events?.get(CLICK_BUTTON_EVENT) as Map<String, Any?>?)?.toActionModel()
    val decorator = attrs.decorator
    val cornerRadius = attrs.cornerRadius
    val buttonTextStyle = attrs.buttonTextStyle
    val text = attrs.text
    // Only the stateless button gets a fixed enable flag; the state-driven one uses the disabled
    // stream instead.
    val enable = attrs.enable

    return StatelessButtonComponentViewModelModel(
        key = key,
        width = width,
        height = height,
        margin = margin,
        padding = padding,
        decorator = decorator,
        cornerRadius = cornerRadius,
        clickEvent = click,
        screenState = parentState,
        text = text,
        buttonTextStyle = buttonTextStyle,
        enable = enable,
    )
}

private fun createButtonViewWithState(
    viewInformation: ViewDTO,
    attrs: ButtonAttributes,
    parentState: BehaviorSubject<Map<String, Any?>>,
): BaseButtonComponentViewModelModel {
    val key: String? = viewInformation.key
    val width: Int = attrs.width ?: viewInformation.width ?: -1
    val height: Int = attrs.height ?: viewInformation.height ?: -2
    val margin = attrs.margin ?: viewInformation.margin?.toMap() ?: spaceEmpty()
    val padding = attrs.padding ?: viewInformation.padding?.toMap() ?: spaceEmpty()
    val click = (viewInformation.events?.get(CLICK_BUTTON_EVENT) as Map<String, Any?>?)?.toActionModel()
    val decorator = attrs.decorator
    val cornerRadius = attrs.cornerRadius
    val buttonTextStyle = attrs.buttonTextStyle
    val text = attrs.text
    // Can be null if the attribute holds no keys, though toButtonView only routes here when at
    // least one key exists.
    val streamDisabled = attrs.getStreamDisabled(parentState)

    return StateButtonComponentViewModelModel(
        key = key,
        width = width,
        height = height,
        margin = margin,
        padding = padding,
        decorator = decorator,
        cornerRadius = cornerRadius,
        clickEvent = click,
        screenState = parentState,
        text = text,
        buttonTextStyle = buttonTextStyle,
        streamDisabled = streamDisabled,
    )
}

/**
 * Returns null for a null map or a missing or empty type; an unknown type still produces an
 * ActionModel with type NONE, and the settings may be null.
 */
fun Map<String, Any?>?.toActionModel(): ActionModel? {
    val typeKey: String? = this?.get("type") as String?
    val settings: Map<String, Any?>? = this?.get("settings") as Map<String, Any?>?
    return if (!typeKey.isNullOrEmpty()) {
        ActionModel(
            actionType = (typeKey).toActionKey(),
            settings = settings,
        )
    } else {
        null
    }
}

/**
 * Key under which a view's events map stores the button's click action.
 */
private const val CLICK_BUTTON_EVENT = "click"
