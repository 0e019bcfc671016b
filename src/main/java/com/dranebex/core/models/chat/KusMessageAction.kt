package com.dranebex.core.models.chat

/**
 * A quick reply or button that the customer picked: the text shown and the value sent.
 */
data class KusMessageAction(val displayText: String, val value: String)
