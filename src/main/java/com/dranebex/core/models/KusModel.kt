package com.dranebex.core.models

/**
 * One resource of a server payload: its type, id, attributes and links to other resources.
 */
data class KusModel(
    val type: KusModelType? = null,
    val id: String? = null,
    val attributes: Any? = null,
    val relationships: KusRelationships? = null
)
