/*
 * Holds the nullable md and paReq values together in one data class.
 */
package com.valrenix.components.extensions

internal data class BodyRequestModel(
    val md: String?,
    val paReq: String?,
)
