/*
 * Wraps one non-null contentType string in a data class.
 */
package com.valrenix.components.extensions

internal data class HeadersRequestModel(
    val contentType: String,
)
