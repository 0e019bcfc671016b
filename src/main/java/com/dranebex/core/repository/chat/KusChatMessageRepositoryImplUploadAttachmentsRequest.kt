package com.dranebex.core.repository.chat

import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusChatAttachment
import com.dranebex.core.models.chat.KusChatAttachmentMeta
import com.dranebex.core.models.chat.KusChatAttachmentNetworkPostBody
import com.dranebex.core.models.chat.KusUploadAttachment
import com.dranebex.core.utils.log.KusLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Uploads the attachments one at a time, in list order. A null list returns Success with an empty
 * list.
 */
private suspend fun KusChatMessageRepositoryImpl.uploadAttachmentsRequest(
    attachments: List<KusUploadAttachment>?
): KusResult<List<KusChatAttachment>> {
    return withContext(Dispatchers.IO) {
        try {
            val uploadedAttachments = mutableListOf<KusChatAttachment>()
            attachments?.forEach { attachmentToUpload ->
                val uploadMeta = service.postChatAttachment(
                    KusChatAttachmentNetworkPostBody(
                        filename = attachmentToUpload.name,
                        contentLength = attachmentToUpload.contentLength,
                        contentType = attachmentToUpload.contentType
                    )
                ).also { attachment ->
                    attachment.link = attachmentToUpload.localFileUri
                    // The attachment is recorded with its local URI before its bytes are sent. It
                    // stays in localAttachmentDetails even if the upload below fails.
                    localAttachmentDetails.add(attachment)
                }
                moshi.adapter(KusChatAttachmentMeta::class.java).fromJson(
                    uploadMeta.rawJson.orEmpty()
                )?.let {
                    // If the metadata parses to null, this upload is skipped, but the attachment
                    // is still returned in the result.
                    uploadAttachmentOnS3(attachmentToUpload, it)
                }

                uploadedAttachments.add(uploadMeta)
            }
            return@withContext KusResult.Success(uploadedAttachments)
        } catch (cause: Exception) {
            // One failure turns the whole batch into Error. Attachments handled before it stay
            // uploaded and recorded.
            KusLog.e(
                logMessage = "Error while uploading attachments",
                exception = cause
            )
            return@withContext KusResult.Error(cause)
        }
    }
}
