/*
 * Only token is required. customerId can be changed after reading, and the @Transient isFromLocal
 * is skipped by JSON, so it stays false when parsed.
 */
package com.dranebex.core.models

data class KusTrackingToken(
    val id: String? = null,
    val organization: String? = null,
    var customerId: String? = null,
    val trackingId: String? = null,
    val token: String,
    val verified: Boolean = false,
    val email: String? = null,
    val externalId: String? = null,
    @Transient val isFromLocal: Boolean = false
)
