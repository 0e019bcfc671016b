/*
 * Reads a button's text, enabled flag, size, spacing and text style from its raw attribute map and
 * optional style properties, falling back to defaults where either is missing. For a disabled
 * attribute holding a state key, it can also derive an Observable disabled flag from screen state.
 */
package com.valrenix.components.mappers

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

import com.valrenix.components.dtos.StylePropsDTO
import com.valrenix.components.extensions.getStateValue
import com.valrenix.components.extensions.takeKeys
import com.valrenix.components.models.base.BoxDecorator
import com.valrenix.components.models.base.CornerRadius
import com.valrenix.components.models.base.SpaceModelView
import com.valrenix.components.models.text.TextStyle
internal class ButtonAttributes(
    private val attrs: Map<String, Any?>,
    private val style: StylePropsDTO? = null,
) {
    /**
     * Returns null when there is no disabled attribute or it holds no keys; the attribute must be
     * a String, or the cast throws. Each state map becomes the Boolean at the first key, with a
     * missing or null value counting as false.
     */
    fun getStreamDisabled(model: BehaviorSubject<Map<String, Any?>>): Observable<Boolean>? = attrs.takeIf { it.containsKey("disabled") }?.let {
        (it["disabled"] as String).takeKeys().takeIf { list ->
            list.isNotEmpty()
        }?.let { keys ->
            model.map({ state: Map<String, Any?> ->
                    state.getStateValue(keys.first()) as Boolean? ?: false
                })
        }
    }

    val text: String
        get() = attrs["text"]?.toString() ?: ""

    /**
     * Defaults to true when absent; any text other than "true", in any letter case, gives false.
     */
    val enable: Boolean
        get() = attrs["enable"]?.toString()?.toBoolean() ?: true

    val padding: SpaceModelView?
        get() = style?.padding?.toMap()

    val margin: SpaceModelView?
        get() = style?.margin?.toMap()

    val width: Int?
        get() = style?.width

    val height: Int?
        get() = style?.height

    val cornerRadius: CornerRadius
        get() = style?.cornerRadius?.toView() ?: CornerRadius()

    val decorator: BoxDecorator?
        get() = style?.decorator?.let {
            it.toView(style)
        }

    /**
     * Without style properties the text is 14f, colour "#000000", weight 400 and centred.
     */
    val buttonTextStyle: TextStyle
        get() {
            val fontSize = style?.fontSize?.toFloat() ?: 14f
            val color = style?.color ?: "#000000"
            val fontWeight = style?.fontWeight?.toInt() ?: 400
            val textAlignment = style?.textAlign ?: "center"
            return TextStyle(
                color = color,
                fontSize = fontSize,
                fontWeight = fontWeight,
                textAlign = textAlignment,
            )
        }
}
