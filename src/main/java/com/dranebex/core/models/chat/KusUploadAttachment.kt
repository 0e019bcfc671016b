package com.dranebex.core.models.chat

/**
 * A file picked to be sent, with its bytes.
 */
class KusUploadAttachment(
    val name: String,
    val contentType: String,
    val fileBytes: ByteArray,
    val localFileUri: String? = null
) {
    val contentLength: Long
        get() = fileBytes.size.toLong()
}
