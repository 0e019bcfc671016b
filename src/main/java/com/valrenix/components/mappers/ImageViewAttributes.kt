/*
 * Exposes an image's resource id and url from the attribute map, converting values with toString,
 * and takes its size only from the optional style.
 */
package com.valrenix.components.mappers

import com.valrenix.components.dtos.StylePropsDTO

internal class ImageViewAttributes(private val attrs: Map<String, Any?>, private val style: StylePropsDTO? = null) {
    val resourceId: String get() = this.attrs["resource_id"]?.toString() ?: ""
    val width: Int? get() = this.style?.width
    val height: Int? get() = this.style?.height
    val resourceUrl: String? get() = this.attrs["url"]?.toString()
}
