/*
 * Turns a raw attribute map, an optional style and a list of referenced styles into the view-model
 * parts an editable text field needs. Label, error-label and error-icon styles are looked up once
 * by ref id and turned straight into label, error label and error icon models, which
 * errorComponent then groups into one horizontal row. The getters re-read attrs or style on every
 * access. The stream methods connect attrs that reference state keys to a state stream, so the
 * text, validator and clear-focus values follow state changes.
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
import com.valrenix.components.models.editText.TextValidator
import com.valrenix.components.models.imageView.StatelessImageComponentViewModelModel
import com.valrenix.components.models.text.StatelessTextComponentViewModelModel
import com.valrenix.components.models.text.TextAlign
import com.valrenix.components.models.text.TextDecorator
import com.valrenix.components.models.text.TextStyle
internal class EditTextAttributes(
    private val attrs: Map<String, Any?>,
    private val style: StylePropsDTO? = null,
    styles: List<StyleRefDTO>? = null,
    private val events: Map<String, Any?>? = null,
) {
    /**
     * Takes the first style whose ref equals the "label_style_ref" attribute; if styles is null or
     * nothing matches, the result is null and so is label. These three lookups must stay above
     * errorIcon, errorLabel and label, because those initializers read them while the object is
     * being built.
     */
    private val labelStyle = styles?.find { it.ref == attrs["label_style_ref"] as String? }?.props
    private val errorLabelStyle = styles?.find { it.ref == attrs["error_message_style_ref"] as String? }?.props
    private val errorIconStyle = styles?.find { it.ref == attrs["error_icon_style_ref"] as String? }?.props

    /**
     * Rebuilt from the "validator" attribute map on each read; it is null when the attribute is
     * absent.
     */
    val validator: TextValidator?
        get() = (attrs["validator"] as Map<String, String>?)
            ?.toValidator()

    val height: Int?
        get() = style?.height
    val width: Int?
        get() = style?.width
    val hint: String
        get() = attrs["placeholder"]?.toString().orEmpty()
    val text: String
        get() = attrs["text"]?.toString().orEmpty()
    val margin: SpaceModelView?
        get() = style?.margin?.toMap()
    val padding: SpaceModelView?
        get() = style?.padding?.toMap()
    val decorator: BoxDecorator?
        get() = style?.let { it.decorator?.toView(it) }
    /**
     * Evaluated once at construction, and enum valueOf throws IllegalArgumentException when the
     * style string is not exactly a TextAlign constant name, so a bad value fails construction of
     * the whole object.
     */
    val textAlign: TextAlign = TextAlign.valueOf(style?.textAlign ?: "left")

    /**
     * Built only when an error icon style was found; missing width and height become -1 and -2,
     * and the image resource comes from the "error_icon" attribute rather than the style.
     */
    val errorIcon: StatelessImageComponentViewModelModel? = errorIconStyle?.let {
        StatelessImageComponentViewModelModel(
            width = it.width ?: -1,
            height =  it.height ?: -2,
            margin = it.margin?.toMap() ?: spaceEmpty(),
            padding = it.padding?.toMap() ?: spaceEmpty(),
            resourceId = (attrs["error_icon"] as String?),
            decorator = it.decorator?.toView(it),
        )
    }

    /**
     * Uses the same defaults as label and textStyle: black color, size 14, weight 400, decorator
     * "none". The style only sets appearance, so the text starts empty.
     */
    val errorLabel: StatelessTextComponentViewModelModel? = errorLabelStyle?.let {
        StatelessTextComponentViewModelModel(
            width = it.width ?: -1,
            height = it.height ?: -2,
            margin = it.margin?.toMap() ?: spaceEmpty(),
            padding = it.padding?.toMap() ?: spaceEmpty(),
            decorator = it.decorator?.toView(it),
            style = TextStyle(
                color = it.color ?: "#000000",
                fontSize = it.fontSize?.toFloat() ?: 14F,
                fontWeight = it.fontWeight?.toInt() ?: 400,
                textDecorator = TextDecorator.valueOf(it.textDecorator ?: "none"),
                letterSpacing = it.letterSpacing?.toFloat(),
                fontFamily = it.fontFamily,
            ),
            textAlign = TextAlign.valueOf(it.textAlign ?: "left"),
            text = "",
        )
    }

    /**
     * Same construction as errorLabel, but the text comes from the "label" attribute and falls
     * back to an empty string.
     */
    val label: StatelessTextComponentViewModelModel? = labelStyle?.let {
        StatelessTextComponentViewModelModel(
            width = it.width ?: -1,
            height = it.height ?: -2,
            margin = it.margin?.toMap() ?: spaceEmpty(),
            padding = it.padding?.toMap() ?: spaceEmpty(),
            decorator = it.decorator?.toView(it),
            style = TextStyle(
                color = it.color ?: "#000000",
                fontSize = it.fontSize?.toFloat() ?: 14F,
                fontWeight = it.fontWeight?.toInt() ?: 400,
                textDecorator = TextDecorator.valueOf(it.textDecorator ?: "none"),
                letterSpacing = it.letterSpacing?.toFloat(),
                fontFamily = it.fontFamily,
            ),
            textAlign = TextAlign.valueOf(it.textAlign ?: "left"),
            text = attrs["label"] as String? ?: "",
        )
    }

    // Resolves the first state key referenced by the "text" attribute against the current state.
    fun streamText(stateSubject: BehaviorSubject<Map<String, Any?>>): String? {
        // Reads the state once, at call time, and never subscribes. Only the first key that
        // takeKeys extracts from "text" is used. A missing "text" attribute or an empty key list
        // returns null, and a non-String "text" value throws on the cast.
        attrs.takeIf { it.containsKey("text") }
            ?.let { (it["text"] as String).takeKeys() }
            ?.firstOrNull()
            ?.let { return stateSubject.value.getStateValue(it) as String? }
        return null
    }

    // Error message and regex come from state when they reference state keys, otherwise from the validator map.
    fun getStreamValidator(model: Observable<Map<String, Any?>>): Observable<TextValidator>? {
        // Returns null when there is no validator, or when neither "regex" nor "error_message"
        // references a state key; the plain validator property covers that static case. Otherwise
        // each state emission yields a new TextValidator. For example, if only regex references
        // keys, errorMessage stays the literal map value on every emission while regex follows
        // state.
        return attrs.takeIf { it.containsKey("validator") }
            ?.let { it["validator"] as Map<String, String> }
            ?.let { Triple(it, it["regex"]?.takeKeys(), it["error_message"]?.takeKeys()) }
            ?.takeIf { (_, regexKeys, errorKeys) -> !regexKeys.isNullOrEmpty() || !errorKeys.isNullOrEmpty() }
            ?.let { (map, regexKeys, errorKeys) ->
                model.map({ state: Map<String, Any?> ->
                        TextValidator(
                            errorMessage = if (errorKeys.isNullOrEmpty()) {
                                map["error_message"] ?: ""
                            } else {
                                // Only the first referenced key is read; a null state value gives
                                // "", and a non-String value throws on the cast.
                                state.getStateValue(errorKeys.first()) as String? ?: ""
                            },
                            regex = if (regexKeys.isNullOrEmpty()) {
                                map["regex"] ?: ""
                            } else {
                                state.getStateValue(regexKeys.first()) as String? ?: ""
                            },
                        )
                    })
            }
    }

    /**
     * The non-safe let runs even when there is no clear_focus map; the key list then becomes empty
     * and takeIf turns the result into null. Each state emission maps to true only when the state
     * value at the first key equals the configured value, e.g. value true with state true.
     */
    fun streamClearFocus(stateSubject: BehaviorSubject<Map<String, Any?>>): Observable<Boolean>? {
        return events?.takeIf { it.containsKey("clear_focus") }
            ?.let { it["clear_focus"] as Map<String, Any?>? }
            .let { m ->
                ((m?.get("key") as String?)?.takeKeys() ?: emptyList()) to m?.get("value")
            }
            .takeIf { (keys, _) -> keys.isNotEmpty() }
            ?.let { (keys, value) ->
                stateSubject.map({ state: Map<String, Any?> -> state.getStateValue(keys.first()) == value })
            }
    }

    /**
     * Falls back to a default CornerRadius() when there is no style or the style has no corner
     * radius.
     */
    fun getCornerRadius(): CornerRadius {
        return style?.cornerRadius?.toView()
            ?: CornerRadius()
    }

    /**
     * Creates a new container on each read, with the icon placed before the label when both exist.
     * It is null when neither error part was styled.
     */
    val errorComponent: StatelessContainerComponentViewModel?
        get() {
            return if (errorIcon != null && errorLabel != null) {
                StatelessContainerComponentViewModel(
                    width = -2,
                    height = -2,
                    children = listOf<ComponentViewModel>(errorIcon, errorLabel),
                    orientation = ContainerOrientation.horizontal,
                    gravity = ContainerGravity.center_vertical,
                    scroll = false
                )
            } else if (errorIcon != null) {
                StatelessContainerComponentViewModel(
                    width = -2,
                    height = -2,
                    children = listOf(errorIcon),
                    orientation = ContainerOrientation.horizontal,
                    gravity = ContainerGravity.center_vertical,
                    scroll = false
                )
            } else if (errorLabel != null) {
                StatelessContainerComponentViewModel(
                    width = -2,
                    height = -2,
                    children = listOf(errorLabel),
                    orientation = ContainerOrientation.horizontal,
                    gravity = ContainerGravity.center_vertical,
                    scroll = false
                )
            } else {
                null
            }
        }

    /**
     * Built once from the main style with the same fallback values as the label models.
     */
    val textStyle = TextStyle(
        color = style?.color ?: "#000000",
        fontSize = style?.fontSize?.toFloat() ?: 14F,
        fontWeight = style?.fontWeight?.toInt() ?: 400,
        textDecorator = TextDecorator.valueOf(style?.textDecorator ?: "none"),
        letterSpacing = style?.letterSpacing?.toFloat(),
        fontFamily = style?.fontFamily,
    )
    /**
     * Uses TextStyle's own defaults and ignores the style entirely.
     */
    val hintStyle = TextStyle()
}
