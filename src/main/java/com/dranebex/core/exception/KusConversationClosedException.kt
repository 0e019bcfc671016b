package com.dranebex.core.exception

/**
 * The server refused a message because the conversation is closed (HTTP 423).
 */
class KusConversationClosedException(message: String) : KusApplicationException(message)
