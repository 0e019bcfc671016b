package com.dranebex.core.exception

/**
 * A file picked to attach is of a type that chat does not take.
 */
class KusFileNotSupportedException(message: String) : KusApplicationException(message)
