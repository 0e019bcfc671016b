/*
 * Gson model of a whole screen: optional header, body and bottom views, plus its actions, style
 * references and a free-form state map. Every field is nullable.
 */
package com.valrenix.components.dtos

import com.google.gson.annotations.SerializedName

data class ScreenDTO(
    @SerializedName("header") val header: ViewDTO? = null,
    @SerializedName("body") val body: ViewDTO? = null,
    @SerializedName("bottom") val bottom: ViewDTO? = null,
    @SerializedName("actions") val actions: List<ActionDTO>? = null,
    @SerializedName("styles") val styles: List<StyleRefDTO>? = null,
    @SerializedName("state") val state: Map<String, Any>? = null,
)
