/*
 * Two lower-case orientation constants for grids: vertical and horizontal.
 */
package com.valrenix.components.models.gridView

enum class GridOrientation {
    vertical,
    horizontal
}
