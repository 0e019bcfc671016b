/*
 * Turns a component's raw attribute map, its own style props, a shared list of named styles and an
 * event map into view-model pieces for a card expiry text field. Named styles are looked up once
 * when the object is built, and each lookup decides whether the label, the error label or the
 * error icon exists at all. The layout getters read the component's own style again on every
 * access. The two stream methods read a shared state subject: one resolves state-bound text, the
 * other produces a clear-focus signal.
 */
package com.valrenix.components.mappers

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

import com.valrenix.components.dtos.StylePropsDTO
import com.valrenix.components.dtos.StyleRefDTO
import com.valrenix.components.extensions.getStateValue
import com.valrenix.components.extensions.takeKeys
import com.valrenix.components.models.base.BoxDecorator
import com.valrenix.components.models.base.ComponentViewModel
import com.valrenix.components.models.base.CornerRadius
import com.valrenix.components.models.base.SpaceModelView
import com.valrenix.components.models.base.spaceEmpty
import com.valrenix.components.models.container.ContainerGravity
import com.valrenix.components.models.container.ContainerOrientation
import com.valrenix.components.models.container.StatelessContainerComponentViewModel
import com.valrenix.components.models.imageView.StatelessImageComponentViewModelModel
import com.valrenix.components.models.text.StatelessTextComponentViewModelModel
import com.valrenix.components.models.text.TextAlign
import com.valrenix.components.models.text.TextDecorator
import com.valrenix.components.models.text.TextStyle
class CardExpirationDateEditTextAttributes(
    private val attrs: Map<String, Any?>,
    private val style: StylePropsDTO? = null,
    styles: List<StyleRefDTO>? = null,
    private val events: Map<String, Any?>? = null
) {
    /* Retrieve style props from `Styles` list based on `style_ref` attribute */
    private val labelStyle = styles?.find { it.ref == attrs["label_style_ref"] as String? }?.props
    /**
     * The first style whose ref equals the attribute wins. If no style matches, this is null and
     * the error label below is never built.
     */
    private val errorLabelStyle = styles?.find { it.ref == attrs["error_message_style_ref"] as String? }?.props
    /**
     * The error icon style is looked up the same way. If it finds no match, errorIcon stays null.
     */
    private val errorIconStyle = styles?.find { it.ref == attrs["error_icon_style_ref"] as String? }?.props

    /**
     * The hint style takes only TextStyle's defaults and ignores every style prop.
     */
    val hintStyle = TextStyle()

    /**
     * Missing props fall back to black, size 14 and weight 400. Enum valueOf throws
     * IllegalArgumentException when the decorator string names no TextDecorator constant.
     */
    val textStyle = TextStyle(
        color = style?.color ?: "#000000",
        fontSize = style?.fontSize?.toFloat() ?: 14f,
        fontWeight = style?.fontWeight?.toInt() ?: 400,
        letterSpacing = style?.letterSpacing?.toFloat(),
        fontFamily = style?.fontFamily,
        textDecorator = TextDecorator.valueOf(style?.textDecorator ?: "none")
    )

    /**
     * The label's text comes from the "label" attribute, or an empty string if that attribute is
     * absent. A value there that is not a String throws ClassCastException at construction.
     */
    val label = labelStyle?.let {
        StatelessTextComponentViewModelModel(
            width = it.width ?: -1,
            height = it.height ?: -2,
            margin = it.margin?.toMap() ?: spaceEmpty(),
            padding = it.padding?.toMap() ?: spaceEmpty(),
            decorator = it.decorator?.let { decorator -> decorator.toView(it) },
            style = TextStyle(
                color = it.color ?: "#000000",
                fontSize = it.fontSize?.toFloat() ?: 14f,
                fontWeight = it.fontWeight?.toInt() ?: 400,
                letterSpacing = it.letterSpacing?.toFloat(),
                fontFamily = it.fontFamily,
                textDecorator = TextDecorator.valueOf(it.textDecorator ?: "none")
            ),
            textAlign = TextAlign.valueOf(it.textAlign ?: "left"),
            text = attrs["label"] as String? ?: ""
        )
    }

    /**
     * The error label starts with empty text. TextAlign.valueOf throws on any alignment name that
     * is not a constant, and the same holds for the label above.
     */
    val errorLabel = errorLabelStyle?.let {
        StatelessTextComponentViewModelModel(
            width = it.width ?: -1,
            height = it.height ?: -2,
            margin = it.margin?.toMap() ?: spaceEmpty(),
            padding = it.padding?.toMap() ?: spaceEmpty(),
            decorator = it.decorator?.let { decorator -> decorator.toView(it) },
            style = TextStyle(
                color = it.color ?: "#000000",
                fontSize = it.fontSize?.toFloat() ?: 14f,
                fontWeight = it.fontWeight?.toInt() ?: 400,
                letterSpacing = it.letterSpacing?.toFloat(),
                fontFamily = it.fontFamily,
                textDecorator = TextDecorator.valueOf(it.textDecorator ?: "none")
            ),
            textAlign = TextAlign.valueOf(it.textAlign ?: "left"),
            text = ""
        )
    }

    /**
     * The image source is the "error_icon" attribute, which may be null even when the icon style
     * exists.
     */
    val errorIcon = errorIconStyle?.let {
        StatelessImageComponentViewModelModel(
            width = it.width ?: -1,
            height = it.height ?: -2,
            margin = it.margin?.toMap() ?: spaceEmpty(),
            padding = it.padding?.toMap() ?: spaceEmpty(),
            resourceUrl = attrs["error_icon"] as String?,
            decorator = it.decorator?.let { decorator -> decorator.toView(stylePropsDTO = it) }
        )
    }

    /**
     * toString accepts a non-String value here, unlike streamText, which casts.
     */
    val text: String get() = attrs["text"]?.toString() ?: ""
    val hint: String get() = attrs["placeholder"]?.toString() ?: ""

    val width: Int? get() = style?.width
    val height: Int? get() = style?.height
    /**
     * The "weight" attribute overrides the style's weight and is truncated, so 2.7 becomes 2. It
     * must be a Double or null, and an Int value throws on the cast.
     */
    val weight: Int? get() = attrs["weight"].let { it as Double? }?.toInt() ?: style?.weight
    val margin: SpaceModelView? get() = style?.margin?.toMap()
    val padding: SpaceModelView? get() = style?.padding?.toMap()

    val decorator: BoxDecorator? get() = style?.decorator?.toView(style)
    /**
     * Without a style corner radius this falls back to a default-constructed CornerRadius.
     */
    fun getCornerRadius(): CornerRadius = (style?.cornerRadius?.toView() ?: CornerRadius())

    /**
     * Being a getter, this builds a new container on every read. It is null only when neither the
     * icon nor the error label was built.
     */
    val errorComponent: StatelessContainerComponentViewModel?
        get() = when {
            // When both parts exist, the icon is placed before the label in the horizontal row.
            errorIcon != null && errorLabel != null -> StatelessContainerComponentViewModel(
                width = -2,
                height = -2,
                orientation = ContainerOrientation.horizontal,
                children = listOf<ComponentViewModel>(errorIcon, errorLabel),
                gravity = ContainerGravity.center_vertical,
                scroll = false
            )

            errorIcon != null -> StatelessContainerComponentViewModel(
                width = -2,
                height = -2,
                orientation = ContainerOrientation.horizontal,
                children = listOf(errorIcon),
                gravity = ContainerGravity.center_vertical,
                scroll = false
            )

            errorLabel != null -> StatelessContainerComponentViewModel(
                width = -2,
                height = -2,
                orientation = ContainerOrientation.horizontal,
                children = listOf(errorLabel),
                gravity = ContainerGravity.center_vertical,
                scroll = false
            )

            else -> null
        }

    /**
     * This returns a one-time snapshot of the subject's current value, not a stream. With no
     * "text" attribute it returns an empty string, and the literal text is returned when takeKeys
     * yields nothing. Otherwise the return inside the loop resolves only the first key.
     */
    fun streamText(stateSubject: BehaviorSubject<Map<String, Any?>>): String {
        if (attrs.containsKey("text")) {
            val keys = (attrs["text"] as String).takeKeys()
            if (keys.isEmpty()) return attrs["text"]?.toString() ?: ""
            for (key in keys) {
                val value = stateSubject.value
                return value.getStateValue(key) as String? ?: "" // map state id to value
            }
        }
        return ""
    }

    /**
     * This returns null unless a "clear_focus" event exists and its "key" yields at least one key.
     * The resulting Observable emits once per state emission.
     */
    fun streamClearFocus(stateSubject: BehaviorSubject<Map<String, Any?>>): Observable<Boolean>? {
        return if (events?.containsKey("clear_focus") == true) {
            val clearEvent = events["clear_focus"] as Map<String, Any?>?
            val keys = (clearEvent?.get("key") as String?)?.takeKeys().orEmpty()
            // The comparison uses ==, so 1 and 1.0 are unequal. A missing value emits true only
            // while the state value is also null.
            val value = clearEvent?.get("value")
            if (keys.isNotEmpty()) {
                // emits whether the state value under the first key equals the event value
                stateSubject.map({ state: Map<String, Any?> -> state.getStateValue(keys.first()) == value })
            } else null
        } else null
    }

}
