/*
 * Turns a raw attribute map, an optional base style, a list of named styles and an optional event
 * map into everything a card security code text field needs: label and error view models, layout
 * sizes, text styling, a validator and state-driven streams. Three named styles are looked up once
 * at construction by the refs found in attrs, and the error icon, error label and label are built
 * from them right away. errorComponent is recomputed on each access and places whichever of the
 * icon and error label exist into a horizontal row. The stream methods pull keys out of attribute
 * strings with takeKeys and resolve only the first key against a state map, either once or on
 * every emission.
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
internal class CardSecurityCodeEditTextAttributes(private val attrs: Map<String, Any?>,
                                                  private val style: StylePropsDTO? = null,
                                                  styles: List<StyleRefDTO>? = null,
                                                  private val events: Map<String, Any?>? = null)
{
    /**
     * Each lookup takes the first style whose ref equals the referenced attribute. If styles is
     * null or nothing matches, the props are null and the matching view model is never built. A
     * non-string ref value makes the cast throw during construction.
     */
    private val labelStyle = styles?.find { it.ref == attrs["label_style_ref"] as String? }?.props
    private val errorLabelStyle = styles?.find { it.ref == attrs["error_message_style_ref"] as String? }?.props
    private val errorIconStyle = styles?.find { it.ref == attrs["error_icon_style_ref"] as String? }?.props
    
    // Sizes: -1 is match parent, -2 is wrap content
    val errorComponent: StatelessContainerComponentViewModel? get() {
        // The properties are read into locals once so every branch tests the same values. Because
        // this is a getter, it can use errorIcon and errorLabel even though they are declared
        // below it.
        val icon = errorIcon
        val label = errorLabel

        // The three branches differ only in their children. When both parts exist, the icon comes
        // first, and with neither the result is null.
        if (icon != null && label != null) return StatelessContainerComponentViewModel(
            width = -2,
            height = -2,
            orientation = ContainerOrientation.horizontal,
            children = listOf<ComponentViewModel>(icon, label),
            gravity = ContainerGravity.center_vertical,
            scroll = false
        )

        else if (icon != null) return StatelessContainerComponentViewModel(
            width = -2,
            height = -2,
            orientation = ContainerOrientation.horizontal,
            children = listOf(icon),
            gravity = ContainerGravity.center_vertical,
            scroll = false
        )

        else if (label != null) return StatelessContainerComponentViewModel(
            width = -2,
            height = -2,
            orientation = ContainerOrientation.horizontal,
            children = listOf(label),
            gravity = ContainerGravity.center_vertical,
            scroll = false
        )

        else return null
    }

    /**
     * Built only when the error icon style resolves. Width falls back to -1 (match parent) and
     * height to -2 (wrap content), and resourceId stays null when attrs has no "error_icon".
     */
    val errorIcon: StatelessImageComponentViewModelModel? = errorIconStyle?.let {
        StatelessImageComponentViewModelModel(resourceId = attrs["error_icon"] as String?,
                                              width = it.width ?: -1,
                                              height = it.height ?: -2,
                                              decorator = it.decorator?.toView(it),
                                              padding = it.padding?.toMap() ?: spaceEmpty(),
                                              margin = it.margin?.toMap() ?: spaceEmpty())
    }

    /**
     * The text here is always empty. The alignment and decorator names go through enum valueOf,
     * which throws IllegalArgumentException for any name that is not an exact constant, such as
     * "Left". Missing colour, size and weight fall back to #000000, 14 and 400.
     */
    val errorLabel: StatelessTextComponentViewModelModel? = errorLabelStyle?.let {
        StatelessTextComponentViewModelModel(width = it.width ?: -1,
                                             height = it.height ?: -2,
                                             padding = it.padding?.toMap() ?: spaceEmpty(),
                                             margin = it.margin?.toMap() ?: spaceEmpty(),
                                             decorator = it.decorator?.toView(it),
                                             text = "",
                                             textAlign = TextAlign.valueOf(it.textAlign ?: "left"),
                                             style = TextStyle(color = it.color ?: "#000000",
                                                                   fontSize = it.fontSize?.toFloat() ?: 14f,
                                                                   fontWeight = it.fontWeight?.toInt() ?: 400,
                                                                   letterSpacing = it.letterSpacing?.toFloat(),
                                                                   fontFamily = it.fontFamily,
                                                                   textDecorator = TextDecorator.valueOf(it.textDecorator ?: "none")))
    }
    
    /**
     * Uses the same defaults and enum rules as errorLabel, but takes its text from attrs["label"],
     * or an empty string when that is absent.
     */
    val label: StatelessTextComponentViewModelModel? = labelStyle?.let {
        StatelessTextComponentViewModelModel(width = it.width ?: -1,
                                             height = it.height ?: -2,
                                             padding = it.padding?.toMap() ?: spaceEmpty(),
                                             margin = it.margin?.toMap() ?: spaceEmpty(),
                                             decorator = it.decorator?.toView(it),
                                             text = attrs["label"] as String? ?: "",
                                             textAlign = TextAlign.valueOf(it.textAlign ?: "left"),
                                             style = TextStyle(color = it.color ?: "#000000",
                                                                   fontSize = it.fontSize?.toFloat() ?: 14f,
                                                                   fontWeight = it.fontWeight?.toInt() ?: 400,
                                                                   letterSpacing = it.letterSpacing?.toFloat(),
                                                                   fontFamily = it.fontFamily,
                                                                   textDecorator = TextDecorator.valueOf(it.textDecorator ?: "none")))
    }
    
    /**
     * A weight in attrs must be a Double, since an Int there makes the cast throw. It is
     * truncated, so 2.7 gives 2. Only when attrs has no weight does the style's weight apply.
     */
    val weight: Int? get() {
        val value = attrs["weight"] as Double?
        return if (value != null) value.toInt() else style?.weight
    }

    val margin: SpaceModelView? get() = style?.margin?.toMap()
    val padding: SpaceModelView? get() = style?.padding?.toMap()
    val width: Int? get() = style?.width
    val height: Int? get() = style?.height
    /**
     * Null when attrs has no "validator" entry. Otherwise the map must hold only strings.
     */
    val validator: TextValidator? get() {
        return (attrs["validator"] as Map<String, String>?)?.toValidator()
    }

    /**
     * Returns a stream only when the regex or the error message contains keys. On each state, a
     * field with keys takes the state value of its first key, or an empty string if that value is
     * missing. A field without keys keeps its literal text. In every other case it returns null,
     * and the static validator property is left as the source.
     */
    fun getStreamValidator(model: Observable<Map<String, Any?>>): Observable<TextValidator>? {
        if (attrs.containsKey("validator")) {
            // This cast is non-null, so a "validator" key present with a null value throws here.
            val validatorMap = attrs["validator"] as Map<String, String>
            val regexKeys = validatorMap["regex"]?.takeKeys()
            val errorKeys = validatorMap["error_message"]?.takeKeys()

            if (regexKeys?.isNotEmpty() == true || errorKeys?.isNotEmpty() == true)
            {
                return model.map({ state ->
                    val errorMessage = if (errorKeys.isNullOrEmpty()) validatorMap["error_message"] ?: ""
                                       else state.getStateValue(errorKeys.first()) as String? ?: ""

                    val regex = if (regexKeys.isNullOrEmpty()) validatorMap["regex"] ?: ""
                                else state.getStateValue(regexKeys.first()) as String? ?: ""

                    TextValidator(regex = regex, errorMessage = errorMessage)
                })
            }
        }
        return null
    }

    /**
     * Despite its name, this reads the subject's current state only once and does not subscribe.
     * It returns null when there is no "text" attribute, the text holds no keys, or the state
     * value is missing.
     */
    fun streamText(stateSubject: BehaviorSubject<Map<String, Any?>>): String? {
        if (attrs.containsKey("text")) {
            val textKeys = (attrs["text"] as String).takeKeys()

            if (textKeys.isNotEmpty()) {
                return stateSubject.value.getStateValue(textKeys.first()) as String?
            }
        }
        return null
    }

    /**
     * Each state maps to whether the value at the first key equals the configured "value" using
     * ==. A null configured value therefore matches a missing state entry. A BehaviorSubject hands
     * its current state to each new subscriber, so the first result arrives immediately, and
     * repeated equal results are not filtered.
     */
    fun streamClearFocus(stateSubject: BehaviorSubject<Map<String, Any?>>): Observable<Boolean>? {
        this.events?.let { events ->
            if (events.containsKey("clear_focus")) {
                val clearFocusMap = events["clear_focus"] as Map<String, Any?>?
                val keys = (clearFocusMap?.get("key") as String?)?.takeKeys() ?: emptyList()
                val value = clearFocusMap?.get("value")

                if (keys.isNotEmpty()) {
                    return stateSubject.map({ state ->
                        state.getStateValue(keys.first()) == value
                    })
                }
            }
        }

        return null
    }

    /**
     * These are evaluated once at construction, so an unknown alignment or decorator name in the
     * base style throws as soon as the object is created.
     */
    val textAlign: TextAlign = TextAlign.valueOf(style?.textAlign ?: "left")
    val textStyle: TextStyle = TextStyle(color = style?.color ?: "#000000",
                                         fontSize = style?.fontSize?.toFloat() ?: 14f,
                                         fontWeight = style?.fontWeight?.toInt() ?: 400,
                                         letterSpacing = style?.letterSpacing?.toFloat(),
                                         fontFamily = style?.fontFamily,
                                         textDecorator = TextDecorator.valueOf(style?.textDecorator ?: "none"))
    /**
     * toString means a non-string placeholder is shown in its string form.
     */
    val hint: String get() = attrs["placeholder"]?.toString() ?: ""
    /**
     * Returns the raw attribute unresolved, including any keys, unlike streamText.
     */
    val text: String get() = attrs["text"]?.toString() ?: ""
    /**
     * The hint style is always the default TextStyle and ignores the base style.
     */
    val hintStyle: TextStyle = TextStyle()
    val decorator: BoxDecorator? get() = style?.decorator?.toView(style)
    /**
     * Falls back to a default CornerRadius when there is no style or it has no radius.
     */
    val cornerRadius: CornerRadius get() {
        return style?.cornerRadius?.toView() ?: CornerRadius()
    }
}
