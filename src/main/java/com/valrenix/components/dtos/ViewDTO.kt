/*
 * Describes one view for Gson to read from JSON, with each property taken from the snake_case key
 * in its SerializedName, such as on_change or style_ref. Every property is nullable with a null
 * default except attributes, which has no default and must be passed in.
 */
package com.valrenix.components.dtos

import com.google.gson.annotations.SerializedName

data class ViewDTO(
    @SerializedName("key")
    val key: String? = null,
    @SerializedName("width")
    val width: Int? = null,
    @SerializedName("height")
    val height: Int? = null,
    @SerializedName("margin")
    val margin: SpaceDTO? = null,
    @SerializedName("padding")
    val padding: SpaceDTO? = null,
    @SerializedName("on_change")
    val onChange: Map<String, String?>? = null,
    @SerializedName("type")
    val type: RenderType? = null,
    @SerializedName("attributes")
    val attributes: Map<String, Any?>,
    @SerializedName("events")
    val events: Map<String, Any?>? = null,
    @SerializedName("style_ref")
    val styleRef: String? = null
)
