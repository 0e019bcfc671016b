package com.dranebex.core.models.pubnub

import com.dranebex.core.models.KusRelationship

/**
 * A relationship change in a session update: the customer before and after.
 */
data class SessionUpdateRelationships(val customer: KusRelationshipChange? = null)

data class KusRelationshipChange(val before: KusRelationship? = null, val after: KusRelationship? = null)

/**
 * A session (conversation) update: which conversation, and what changed.
 */
data class KusSessionUpdateEvent(val data: KusSessionUpdateData? = null) {
    val conversationId: String?
        get() = data?.id
}

data class KusSessionUpdateData(val id: String? = null, val changes: ChatSessionDataChanges? = null)
