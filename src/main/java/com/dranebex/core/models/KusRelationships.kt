/*
 * Links from a resource to others; each wraps a data object naming the target's id and type, and
 * any absent link reads as null.
 */
package com.dranebex.core.models

data class KusRelationships(
    val session: KusRelationship? = null,
    val sentBy: KusRelationship? = null,
    val source: KusRelationship? = null,
    val target: KusRelationship? = null,
    val customer: KusRelationship? = null
)

data class KusRelationship(val data: KusRelationshipData? = null)

data class KusRelationshipData(val id: String? = null, val type: String? = null)
