/*
 * Holds one styled run of span text, optionally linked to a url.
 */
package com.valrenix.components.models.spanText

import com.valrenix.components.models.text.TextStyle

class SpanTextItem(

    val text: String,
    val textStyle: TextStyle = TextStyle(),
    val url: String? = null


)
