package com.dranebex.core.exception

/**
 * A file picked to attach is larger than chat takes.
 */
class KusFileTooLargeException(message: String) : KusApplicationException(message)
