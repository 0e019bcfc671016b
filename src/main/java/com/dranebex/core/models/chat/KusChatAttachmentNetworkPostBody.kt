/*
 * Request body describing a file by name, length and content type.
 */
package com.dranebex.core.models.chat

data class KusChatAttachmentNetworkPostBody(val filename: String, val contentLength: Long, val contentType: String)
