/*
 * Closed and deleted flags are computed from fields, so they follow changes to the mutable ones.
 * Channel names sit in the nested channelInfo.data.channels chain, which defaults to an empty list
 * when absent.
 */
package com.dranebex.core.models.chat

/**
 * A conversation with its PubNub channels, state and local counters.
 */
data class KusConversation(
    val id: String,
    val title: String? = null,
    val brandId: String? = null,
    val createdAt: Long? = null,
    var lastMessageAt: Long? = null,
    val lockedAt: Long? = null,
    val ended: Boolean = false,
    val channelInfo: KusChannelInfo = KusChannelInfo(),
    val customAttributes: Map<String, Any?>? = null,
    var unreadMessageCount: Int = 0,
    var deleted: Boolean = false,
    var mergedTo: String? = null,
    var users: Set<KusUser>? = null,
    val satisfaction: KusSatisfaction? = null,
    @Transient var preview: KusConversationPreview? = null
) {
    /**
     * Ended, or locked at any time: any non-null lockedAt, even 0, makes the conversation closed.
     */
    val isConversationClosed: Boolean
        get() = ended || lockedAt != null

    /**
     * Mirrors the mutable deleted field, so setting deleted = true flips it at once.
     */
    val isConversationDeleted: Boolean
        get() = deleted

    /**
     * A conversation that has no message yet.
     */
    val isDraftConversation: Boolean
        get() = lastMessageAt == null
}

data class KusChannelInfo(val data: KusChannelData = KusChannelData())

data class KusChannelData(val channels: List<KusChannel> = emptyList())

/**
 * A channel's name and type; type strings match the values in KusChannelType.
 */
data class KusChannel(val name: String, val type: String)
