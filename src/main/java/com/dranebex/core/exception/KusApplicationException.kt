/*
 * Base exception of the SDK, taking a message and optional cause.
 */
package com.dranebex.core.exception

open class KusApplicationException(message: String, cause: Throwable? = null) : Exception(message, cause)
