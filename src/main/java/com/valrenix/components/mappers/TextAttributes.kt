/*
 * Reads a text component's properties from its raw attribute map and an optional style, and
 * supplies defaults where neither gives a value. Each getter recomputes its value on every access.
 * The text getter gives fixed text, while streamText turns text that contains placeholder keys
 * into an Observable that rebuilds the string on each state emission.
 */
package com.valrenix.components.mappers

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

import com.valrenix.components.dtos.StylePropsDTO
import com.valrenix.components.extensions.getStateValue
import com.valrenix.components.extensions.takeKeys
import com.valrenix.components.models.base.BoxDecorator
import com.valrenix.components.models.base.CornerRadius
import com.valrenix.components.models.text.TextAlign
import com.valrenix.components.models.text.TextDecorator
import com.valrenix.components.models.text.TextStyle
internal class TextAttributes(
    private val attrs: Map<String, Any?>,
    private val style: StylePropsDTO? = null,
) {
    /**
     * The attribute must be a Double or null, for example 2.0 becomes 2; otherwise the style's
     * weight is used.
     */
    val weight get(): Int? = (attrs["weight"] as Double?)?.toInt() ?: style?.weight

    val height get(): Int? = style?.height

    val width get(): Int? = style?.width

    val text get(): String = attrs["text"]?.toString() ?: ""

    /**
     * valueOf throws IllegalArgumentException when the style's text is not a TextAlign constant
     * name; the default is left.
     */
    val textAlign get(): TextAlign = TextAlign.valueOf(style?.textAlign ?: "left")

    /**
     * Defaults are black, 14f size and weight 400, while letterSpacing and fontFamily stay null;
     * textDecorator has the same valueOf rule as textAlign.
     */
    val textStyle get(): TextStyle =
        TextStyle(
            color = style?.color ?: "#000000",
            fontSize = style?.fontSize?.toFloat() ?: 14f,
            fontWeight = style?.fontWeight?.toInt() ?: 400,
            letterSpacing = style?.letterSpacing?.toFloat(),
            fontFamily = style?.fontFamily,
            textDecorator = TextDecorator.valueOf(style?.textDecorator ?: "none"),
        )

    /**
     * Returns null unless both a style and its decorator exist; the decorator's toView receives
     * the whole style.
     */
    val decorator get(): BoxDecorator? {
        val currentStyle = style ?: return null
        val decorator = currentStyle.decorator ?: return null
        return decorator.toView(currentStyle)
    }

    val cornerRadius get(): CornerRadius = this.style?.cornerRadius?.toView() ?: CornerRadius()

    /**
     * Returns null when the text attribute is absent or contains no placeholder keys, and the
     * attribute must be a String. For example, "Items: ${count}" with state count=3 emits "Items:
     * 3".
     */
    fun streamText(stateSubject: BehaviorSubject<Map<String, Any?>>): Observable<String>? {
        if (!attrs.keys.contains("text")) return null
        val attributeString = attrs["text"] as String
        val keys = attributeString.takeKeys()
        if (keys.isEmpty()) return null
        return stateSubject.map({ state -> substituteState(attributeString, keys, state) })
    }

    companion object {
        // Replaces every ${key} placeholder with the matching state value, or an empty string.
        private fun substituteState(textFormat: String, keys: List<String>, map: Map<String, Any?>): String =
            keys.fold(textFormat) { acc, key ->
                val targets = "\${$key}"
                // Each fold step replaces every occurrence of the placeholder, so a key listed
                // twice changes nothing further.
                val newValue: String = map.getStateValue(key)?.toString() ?: ""
                acc.replace(targets, newValue)
            }
    }
}
