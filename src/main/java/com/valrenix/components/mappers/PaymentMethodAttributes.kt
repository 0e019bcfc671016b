/*
 * Reads payment method settings from a raw attribute map and a style, and exposes typed getters
 * and prebuilt sub-view models for a payment method row. String getters return an empty string
 * when their key is missing, while layout getters pass through the style and are null without one.
 * The selection stream maps a state subject to the map stored under the first key of the
 * selected_state placeholder. The text, icon and radio image models are built once at
 * construction, whereas the getters read the map again on each access.
 */
package com.valrenix.components.mappers

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import com.valrenix.components.dtos.StylePropsDTO
import com.valrenix.components.dtos.StyleRefDTO
import com.valrenix.components.extensions.getStateValue
import com.valrenix.components.extensions.takeKeys
import com.valrenix.components.models.base.BoxColorDecorator
import com.valrenix.components.models.base.BoxDecorator
import com.valrenix.components.models.base.CornerRadius
import com.valrenix.components.models.base.spaceOnly
import com.valrenix.components.models.imageView.StatelessImageComponentViewModelModel
import com.valrenix.components.models.text.StatelessTextComponentViewModelModel
import com.valrenix.components.models.text.TextDecorator
import com.valrenix.components.models.text.TextStyle
/**
 * attrs holds raw attributes under snake_case names, and style drives layout and text look. styles
 * is used only at construction, to find the icon and radio styles.
 */
internal class PaymentMethodAttributes(
    private val attrs: Map<String, *>,
    private val style: StylePropsDTO? = null,
    styles: List<StyleRefDTO>? = null
) {
    /**
     * If no style's ref matches the icon_style_ref attribute, this is null and the icon falls back
     * to WRAP_CONTENT.
     */
    private val iconStyle: StylePropsDTO? = styles?.firstOrNull { it.ref ==  attrs["icon_style_ref"] }?.props
    private val radioIconStyle: StylePropsDTO? = styles?.firstOrNull { it.ref == attrs["radio_style_ref"] }?.props

    // Streams the map stored in the state under the first "selected_state" key, or an empty map.
    fun getStreamSelectedPaymentMethod(stateSubject: BehaviorSubject<Map<String, Any?>>): Observable<Map<String, Any>>? {
        // Returns null when the attribute is absent or its placeholder yields no keys. Otherwise
        // each state emission is mapped, only the first key is read, and a missing value becomes
        // an empty map.
        if (attrs.containsKey("selected_state")) {
            val value = attrs["selected_state"] as String
            val key = value.takeKeys()
            if (key.isNotEmpty()) {
                // Because the source is a BehaviorSubject, a subscriber gets a value for the
                // current state at once, then one for each later state.
                return stateSubject.map({ state: Map<String, Any?> ->
                    (state.getStateValue(key.first()) as Map<String, Any>?) ?: emptyMap()
                })
            }
        }
        // Null means there is no selection stream at all, which differs from an empty map emitted
        // while nothing is stored.
        return null
    }

    val token
        get() = attrs["vaulted_token"]?.toString() ?: ""
    val category
        get() = attrs["category"]?.toString() ?: ""
    val type
        get() = attrs["type"]?.toString() ?: ""
    /**
     * Only an explicit true enables the form; an absent value or false gives false.
     */
    val formEnabled
        get() = (attrs["form_enable"] as Boolean?) == true
    val name
        get() = attrs["name"]?.toString() ?: ""
    val description
        get() = attrs["description"]?.toString() ?: ""
    val icon
        get() = attrs["icon"]?.toString() ?: ""
    /**
     * Unlike the string getters, additionalData and requireFields have no default and are null
     * when absent.
     */
    val additionalData
        get() = attrs["additional_data"] as Map<String, *>?
    val requireFields
        get() = attrs["required_fields"] as Map<String, *>?

    val margin
        get() = style?.margin?.toMap()
    val padding
        get() = style?.padding?.toMap()
    val width
        get() = style?.width
    val height
        get() = style?.height
    /**
     * A default CornerRadius is used when there is no style or the style sets no radius.
     */
    val cornerRadius
        get() = style?.cornerRadius?.toView() ?: CornerRadius()
    /**
     * The style's own decorator wins. Otherwise an active-state decorator is built from the
     * style's flat border colour, background colour, colour and stroke fields, all of which are
     * null without a style.
     */
    val decorator
        get() = style?.decorator?.toView(style)?: BoxDecorator(
            active = BoxColorDecorator(
                borderColor = style?.borderColor,
                backgroundColor = style?.backgroundColor,
                color = style?.color,
                borderWidth = style?.stroke
            )
        )

    /**
     * Built once from the name attribute. Colour defaults to #000000, size to 14 and weight to
     * 400. textDecorator is looked up by name with valueOf, using "none" when unset.
     */
    val text = StatelessTextComponentViewModelModel(
        width = WRAP_CONTENT,
        height = WRAP_CONTENT,
        text = name,
        style = TextStyle(
            color = style?.color ?: "#000000",
            fontSize = style?.fontSize?.toFloat() ?: 14f,
            fontWeight = (style?.fontWeight?.toInt() ?: 400),
            letterSpacing = style?.letterSpacing?.toFloat(),
            fontFamily = style?.fontFamily,
            textDecorator = TextDecorator.valueOf(style?.textDecorator ?: "none")
        ),
        padding = spaceOnly(left = 16)
    )

    /**
     * Size comes from the icon style, else WRAP_CONTENT; the URL comes from the icon getter and is
     * empty when unset.
     */
    val iconView = StatelessImageComponentViewModelModel(
        width = iconStyle?.width ?: WRAP_CONTENT,
        height = iconStyle?.height ?: WRAP_CONTENT,
        resourceUrl = icon
    )

    /**
     * Both radio images take their size from the radio style, so the selected and unselected
     * states match in size and differ only in their icon URL attribute.
     */
    val radioSelected = StatelessImageComponentViewModelModel(
        width = radioIconStyle?.width ?: WRAP_CONTENT,
        height = radioIconStyle?.height ?: WRAP_CONTENT,
        resourceUrl = attrs["selected_radio_icon"]?.toString() ?: ""
    )

    val radioUnselected = StatelessImageComponentViewModelModel(
        width = radioIconStyle?.width ?: WRAP_CONTENT,
        height = radioIconStyle?.height ?: WRAP_CONTENT,
        resourceUrl = attrs["unselected_radio_icon"]?.toString() ?: ""
    )

}
