/*
 * Seven lower-case gravity constants; valueOf matches these names case-sensitively.
 */
package com.valrenix.components.models.container

enum class ContainerGravity {
    left,
    right,
    top,
    bottom,
    center,
    center_vertical,
    center_horizontal
}
