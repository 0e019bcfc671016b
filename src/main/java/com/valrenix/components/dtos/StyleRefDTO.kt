/*
 * Pairs a style reference name with the style props it carries, both read from JSON.
 */
package com.valrenix.components.dtos

import com.google.gson.annotations.SerializedName

data class StyleRefDTO(
    @SerializedName("ref") val ref: String,
    @SerializedName("props") val props: StylePropsDTO
)
