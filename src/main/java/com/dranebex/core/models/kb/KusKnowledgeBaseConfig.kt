/*
 * A knowledge base's settings: its id plus an optional base URL, subdomain and domain.
 */
package com.dranebex.core.models.kb

data class KusKnowledgeBaseConfig(
    val id: String?,
    val baseUrl: String? = null,
    val subdomain: String? = null,
    val domain: Domain? = null
) {
    data class Domain(val domainName: String)
}
