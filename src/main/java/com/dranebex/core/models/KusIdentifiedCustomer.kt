/*
 * Customer identity fields, all optional; verified defaults to false.
 */
package com.dranebex.core.models

data class KusIdentifiedCustomer(
    val customerId: String? = null,
    val trackingId: String? = null,
    val token: String? = null,
    val verified: Boolean = false,
    val email: String? = null,
    val externalId: String? = null
)
