/*
 * Turns a raw attribute map, an optional style block and a list of named style references into the
 * render-ready pieces of a card number input: label, hint, text styling, box geometry and an error
 * row. The label, error label and error icon styles are looked up once, at construction, by the
 * reference ids in the attribute map. When a reference is missing or matches nothing, that piece
 * is null. The error row is rebuilt from whichever error pieces exist. Two functions read a shared
 * state subject: one yields a focus-clearing stream, the other resolves the text once from the
 * current state.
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
import com.valrenix.components.models.base.spaceEmpty
import com.valrenix.components.models.container.ContainerGravity
import com.valrenix.components.models.container.ContainerOrientation
import com.valrenix.components.models.container.StatelessContainerComponentViewModel
import com.valrenix.components.models.imageView.StatelessImageComponentViewModelModel
import com.valrenix.components.models.text.StatelessTextComponentViewModelModel
import com.valrenix.components.models.text.TextAlign
import com.valrenix.components.models.text.TextDecorator
import com.valrenix.components.models.text.TextStyle
internal class CardNumberEditTextAttributes(
    private val attrs: Map<String, Any?>,
    private val style: StylePropsDTO? = null,
    styles: List<StyleRefDTO>? = null,
    private val events: Map<String, Any?>? = null,
) {

    /**
     * The first style whose ref equals the attribute wins. A non-string value under the reference
     * key throws ClassCastException during construction.
     */
    private val labelStyle = styles?.find { it.ref == attrs["label_style_ref"] as String? }?.props
    private val errorLabelStyle = styles?.find { it.ref == attrs["error_message_style_ref"] as String? }?.props
    private val errorIconStyle = styles?.find { it.ref == attrs["error_icon_style_ref"] as String? }?.props

    val attributes = attrs

    /**
     * Built only when labelStyle resolved, with width -1 and height -2 as the defaults when unset.
     * An unknown textDecorator or textAlign name makes valueOf throw IllegalArgumentException.
     */
    val label: StatelessTextComponentViewModelModel? = labelStyle?.run {
        StatelessTextComponentViewModelModel(
            width = width ?: -1,
            height = height ?: -2,
            margin = margin?.toMap() ?: spaceEmpty(),
            padding = padding?.toMap() ?: spaceEmpty(),
            style = TextStyle(
                color = color ?: "#000000",
                fontSize = fontSize?.toFloat() ?: 14f,
                fontWeight = fontWeight?.toInt() ?: 400,
                letterSpacing = letterSpacing?.toFloat(),
                fontFamily = fontFamily,
                textDecorator = TextDecorator.valueOf(textDecorator ?: "none")
            ),
            textAlign = TextAlign.valueOf(textAlign ?: "left"),
            decorator = decorator?.toView(this),
            text = (attrs["label"] as String?).orEmpty()
        )
    }

    /**
     * Read from attrs on each access. Any value type is turned into text with toString, and a
     * missing key gives an empty string.
     */
    val hint: String
        get() = attrs["placeholder"]?.toString().orEmpty()

    /**
     * These getters read the style block on each access, so they return null when no style was
     * given. Only cornerRadius falls back, to a default CornerRadius.
     */
    val width get() = style?.width
    val height get() = style?.height
    val margin get() = style?.margin?.toMap()
    val padding get() = style?.padding?.toMap()
    val text get() = attrs["text"]?.toString().orEmpty()
    val cornerRadius get() = style?.cornerRadius?.toView() ?: CornerRadius()
    val decorator: BoxDecorator? get() = style?.decorator?.toView(style)
    /**
     * Ignores the style block entirely and always uses the TextStyle defaults.
     */
    val hintStyle = TextStyle()
    /**
     * Computed once at construction with the same fallbacks as the label: black, 14f and weight
     * 400.
     */
    val textStyle: TextStyle = TextStyle(
        color = style?.color ?: "#000000",
        fontSize = style?.fontSize?.toFloat() ?: 14f,
        fontWeight = style?.fontWeight?.toInt() ?: 400,
        letterSpacing = style?.letterSpacing?.toFloat(),
        fontFamily = style?.fontFamily,
        textDecorator = TextDecorator.valueOf(style?.textDecorator ?: "none")
    )

    /**
     * Same mapping as the label, but the text always starts empty rather than being taken from
     * attrs.
     */
    val errorLabel = errorLabelStyle?.run {
        StatelessTextComponentViewModelModel(
            width = width ?: -1,
            height = height ?: -2,
            margin = margin?.toMap() ?: spaceEmpty(),
            padding = padding?.toMap() ?: spaceEmpty(),
            style = TextStyle(
                color = color ?: "#000000",
                fontSize = fontSize?.toFloat() ?: 14f,
                fontWeight = fontWeight?.toInt() ?: 400,
                letterSpacing = letterSpacing?.toFloat(),
                fontFamily = fontFamily,
                textDecorator = TextDecorator.valueOf(textDecorator ?: "none")
            ),
            textAlign = TextAlign.valueOf(textAlign ?: "left"),
            decorator = decorator?.toView(this),
            text = ""
        )
    }

    /**
     * resourceId comes from attrs["error_icon"], so it can be null even when the icon style
     * resolved.
     */
    val errorIcon = errorIconStyle?.run {
        StatelessImageComponentViewModelModel(
            width = width ?: -1,
            height = height ?: -2,
            margin = margin?.toMap() ?: spaceEmpty(),
            padding = padding?.toMap() ?: spaceEmpty(),
            decorator = decorator?.toView(this),
            resourceId = attrs["error_icon"] as String?
        )
    }

    /**
     * A new container is built on each read, with the icon placed before the label. For example,
     * if only the error label style resolved, the result is a horizontal container holding just
     * that label. If neither piece exists, the result is null.
     */
    val errorComponent: StatelessContainerComponentViewModel?
        get() = when {
            errorIcon != null && errorLabel != null -> StatelessContainerComponentViewModel(
                width = -2,
                height = -2,
                children = listOf<ComponentViewModel>(
                    errorIcon,
                    errorLabel
                ),
                gravity = ContainerGravity.center_vertical,
                orientation = ContainerOrientation.horizontal,
                scroll = false
            )

            errorIcon != null -> StatelessContainerComponentViewModel(
                width = -2,
                height = -2,
                children = listOf(
                    errorIcon
                ),
                gravity = ContainerGravity.center_vertical,
                orientation = ContainerOrientation.horizontal,
                scroll = false
            )

            errorLabel != null -> StatelessContainerComponentViewModel(
                width = -2,
                height = -2,
                children = listOf(
                    errorLabel
                ),
                gravity = ContainerGravity.center_vertical,
                orientation = ContainerOrientation.horizontal,
                scroll = false
            )

            else -> null
        }

    /**
     * Returns null when events has no "clear_focus" entry or its key yields no keys. Otherwise
     * each state emission maps to whether the value at the first key equals the configured value.
     * A BehaviorSubject replays its latest state, so a new subscriber gets a result at once. The
     * comparison uses ==, so the string "1" does not match the number 1.
     */
    fun streamClearFocus(stateSubject: BehaviorSubject<Map<String, Any?>>): Observable<Boolean>? {
        return events?.takeIf { it.containsKey("clear_focus") }?.run {
            val eventHolder = this["clear_focus"] as Map<String, Any?>?
            val sKey = (eventHolder?.get("key") as String?)?.takeKeys().orEmpty()
            val value = eventHolder?.get("value")
            sKey.takeUnless { it.isEmpty() }?.let {
                stateSubject.map({ state: Map<String, Any?> ->
                    state.getStateValue(sKey.first()) == value
                })
            }
        }
    }

    /**
     * Takes a one-time snapshot of stateSubject.value rather than a stream. Text containing no
     * keys is returned as written; otherwise the value at the first key is returned, or empty if
     * absent. A present but null or non-string "text" throws on the cast.
     */
    fun streamText(stateSubject: BehaviorSubject<Map<String, Any?>>): String {
        if (attrs.containsKey("text")) {
            val text = attrs["text"] as String
            val sKey = text.takeKeys()
            return when {
                sKey.isEmpty() -> text
                else -> sKey.first().let { key ->
                    val state = stateSubject.value
                    (state.getStateValue(key) as String?).orEmpty()
                }
            }
        }
        // Used when attrs has no "text" key at all.
        return ""
    }
}
