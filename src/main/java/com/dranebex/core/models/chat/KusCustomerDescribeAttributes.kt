package com.dranebex.core.models.chat

/**
 * What the host app tells about the customer.
 */
data class KusCustomerDescribeAttributes(
    val emails: List<String>? = null,
    val phones: List<KusPhone>? = null,
    val custom: Map<String, Any?>? = null
)
