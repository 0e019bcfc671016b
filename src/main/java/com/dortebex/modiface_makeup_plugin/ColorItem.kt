package com.dortebex.modiface_makeup_plugin

/**
 * Represents a color item with its hex color code and selection state
 * @param colorCode The hex color code (e.g., "#FF5733")
 * @param isSelected Whether this color item is currently selected
 */
data class ColorItem(
    val colorCode: String,
    var isSelected: Boolean = false
)
