/*
 * Each constant holds the wire string for its channel type.
 */
package com.dranebex.core.models.chat

enum class KusChannelType(val value: String) {
    CONVERSATION("conversation"),
    SHARED_CONVERSATION("shared_conversation")
}
