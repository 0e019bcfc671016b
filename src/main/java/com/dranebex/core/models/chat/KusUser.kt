package com.dranebex.core.models.chat

/**
 * An agent, an assistant, the customer, or the team as the conversation list shows it.
 */
data class KusUser(
    val id: String? = null,
    val displayName: String? = null,
    val photoUrl: String? = null,
    val fullName: String? = null,
    val avatarUrl: String? = null,
    val teamName: String? = null,
    val iconUrl: String? = null
)
