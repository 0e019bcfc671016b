/*
 * Holds border settings; backgroundColor and color default to "#000000".
 */
package com.valrenix.components.models.base

data class BoxColorDecorator(
    val borderColor: String? = null,
    val backgroundColor: String? = "#000000",
    val color: String? = "#000000",
    val borderWidth: Int?,
)
