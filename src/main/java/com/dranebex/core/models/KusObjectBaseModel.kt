package com.dranebex.core.models

/**
 * A server reply that only names the resource it changed.
 */
data class KusObjectBaseModel(val id: String? = null, val type: String? = null)
