/*
 * Plain holder of colour and font settings; it is not a data class, so two instances compare by
 * reference, not by field values.
 */
package com.valrenix.components.models.text

class TextStyle(
    val color: String = "#000000",
    val colorRes: String? = null,
    val fontSize: Float = 14f,
    val fontWeight: Int = 400,
    val letterSpacing: Float? = null,
    val fontFamily: String? = null,
    val textDecorator: TextDecorator = TextDecorator.none,
    val textAlign: String? = TextAlign.left.name
)
