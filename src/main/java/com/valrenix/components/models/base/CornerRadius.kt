/*
 * Holds one radius per corner, each defaulting to 0f.
 */
package com.valrenix.components.models.base

data class CornerRadius(
    val topLeft: Float = 0f,
    val topRight: Float = 0f,
    val bottomLeft: Float = 0f,
    val bottomRight: Float = 0f
)
