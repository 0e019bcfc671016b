package com.dranebex.core.models.chat

import com.dranebex.core.KusServiceLocator

/**
 * An attachment's details. A new attachment also carries meta, the target that its bytes are
 * uploaded to; rawJson gives that part of the reply as JSON.
 */
data class KusChatAttachment(
    val id: String,
    val name: String = "",
    val contentType: String = "",
    val contentLength: Long? = null,
    var link: String? = null,
    val meta: Any? = null
) {
    val rawJson: String?
        get() = meta?.let { KusServiceLocator.moshi.adapter(Any::class.java).toJson(mapOf("meta" to it)) }
}
