package com.dranebex.core.models.chat

/**
 * An agent, an assistant or the customer. The display name and photo fall back to the full name
 * and avatar.
 */
data class KusUser(
    val id: String? = null,
    val displayName: String? = null,
    val photoUrl: String? = null,
    val fullName: String? = null,
    val avatarUrl: String? = null
)
