/*
 * Three lower-case orientation constants for containers, stack among them.
 */
package com.valrenix.components.models.container

enum class ContainerOrientation {
    vertical,
    horizontal,
    stack
}
