package com.dranebex.core.repository.chat

import com.dranebex.core.models.chat.KusChatAttachmentMeta
import com.dranebex.core.models.chat.KusUploadAttachment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Sends the presigned upload fields and the file bytes together as one multipart form, on
 * Dispatchers.IO.
 */
private suspend fun KusChatMessageRepositoryImpl.uploadAttachmentOnS3Request(
    uploadMeta: KusChatAttachmentMeta,
    attachment: KusUploadAttachment
) = withContext(Dispatchers.IO) {
    service.uploadAttachmentOnS3(
        uploadMeta.meta.upload.url,
        uploadMeta.meta.upload.fields.mapValues {
            // Each upload field goes as a text/plain part, and mapValues keeps the fields in their
            // original order.
            it.value.toRequestBody("text/plain".toMediaType())
        }.toMutableMap(),
        MultipartBody.Part.createFormData(
            name = "file",
            filename = attachment.name,
            body = attachment.fileBytes.toRequestBody(
                uploadMeta.meta.upload.fields["Content-Type"].toString().toMediaType(),
                offset = 0,
                byteCount = attachment.fileBytes.size
            )
        )
    )
}
