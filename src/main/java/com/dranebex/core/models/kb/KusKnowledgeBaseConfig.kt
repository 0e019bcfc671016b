package com.dranebex.core.models.kb

data class KusKnowledgeBaseConfig(
    val id: String,
    val name: String? = null,
    val baseUrl: String? = null,
    val subdomain: String? = null,
    val domain: Domain? = null,
    val defaultLang: String? = null
) {
    data class Domain(val domainName: String)
}
