package com.dranebex.core.models.chat

/**
 * Where and how an attachment's bytes are uploaded (a presigned multipart form).
 */
data class KusChatAttachmentMeta(val meta: Meta) {
    data class Meta(val upload: Upload)
    data class Upload(val url: String, val fields: Map<String, String>)
}
