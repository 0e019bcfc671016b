/*
 * Four lower-case side constants for a radio group's selection position.
 */
package com.valrenix.components.models.radioGroup

enum class SelectionPosition {
    left,
    top,
    right,
    bottom
}
