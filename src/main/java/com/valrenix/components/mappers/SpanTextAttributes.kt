/*
 * Turns span text attributes into an alignment and a list of styled text pieces. On every read,
 * each piece's style reference is resolved against the global styles list.
 */
package com.valrenix.components.mappers

import com.valrenix.components.dtos.StyleRefDTO
import com.valrenix.components.models.spanText.SpanTextItem
import com.valrenix.components.models.text.TextAlign
import com.valrenix.components.models.text.TextDecorator
import com.valrenix.components.models.text.TextStyle

/**
 * SpanText attributes mapped from the view's attributes and the global `styles`.
 */
internal class SpanTextAttributes(
    private val attrs: Map<String, *>,
    private val styles: List<StyleRefDTO>? = null,
) {
    val textAlign: TextAlign
        get() {
            val align = attrs["text_align"]?.toString() ?: "left"
            // valueOf needs an exact constant name, so a missing value becomes left but an unknown
            // one throws.
            return TextAlign.valueOf(align)
        }

    val textList: List<SpanTextItem>
        get() {
            return if (attrs.containsKey("text_list")) {
                val list = attrs["text_list"] as List<Map<String, *>>
                // A missing text becomes an empty string, and each item's style comes from
                // getStyle.
                list.map { textItem ->
                    val text = textItem["text"] as String? ?: ""
                    val styleRef = textItem["style_ref"] as String?
                    val url = textItem["url"] as String?
                    SpanTextItem(
                        text = text,
                        textStyle = getStyle(styleRef),
                        url = url,
                    )
                }
            } else {
                emptyList()
            }
        }

    private fun getStyle(textStyleRef: String?): TextStyle {
        // A null reference gives a plain TextStyle(). A reference with no match in styles still
        // takes this branch and gets the explicit defaults, including a textDecorator of none.
        return if (textStyleRef != null) {
            val viewStyle = styles?.find { it.ref == textStyleRef }?.props
            TextStyle(
                color = viewStyle?.color ?: "#000000",
                fontSize = viewStyle?.fontSize?.toFloat() ?: 14f,
                fontWeight = viewStyle?.fontWeight?.toInt() ?: 400,
                letterSpacing = viewStyle?.letterSpacing?.toFloat(),
                fontFamily = viewStyle?.fontFamily,
                textDecorator = TextDecorator.valueOf(viewStyle?.textDecorator ?: "none"),
            )
        } else {
            TextStyle()
        }
    }
}
