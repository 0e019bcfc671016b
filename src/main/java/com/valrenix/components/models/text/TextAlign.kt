package com.valrenix.components.models.text

/**
 * Lower-case names: the JSON's values are read with valueOf.
 */
enum class TextAlign {
    left,
    center,
    right
}
