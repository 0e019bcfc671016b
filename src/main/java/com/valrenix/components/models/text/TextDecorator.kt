/*
 * Three lower-case text decoration constants, with none among them.
 */
package com.valrenix.components.models.text

enum class TextDecorator {
    none,
    underline,
    italic
}
