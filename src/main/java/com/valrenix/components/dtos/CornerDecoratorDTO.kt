/*
 * Gson model holding one Float per corner, read from snake_case JSON keys such as "top_left" and
 * "bottom_right".
 */
package com.valrenix.components.dtos

import com.google.gson.annotations.SerializedName

data class CornerDecoratorDTO(
    @SerializedName("top_left") val topLeft: Float,
    @SerializedName("top_right") val topRight: Float,
    @SerializedName("bottom_right") val bottomRight: Float,
    @SerializedName("bottom_left") val bottomLeft: Float
)
