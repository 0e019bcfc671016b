/*
 * The current customer's required id, with optional display name and email.
 */
package com.dranebex.core.models.chat

data class KusCurrentCustomer(val id: String, val displayName: String? = null, val email: String? = null)
