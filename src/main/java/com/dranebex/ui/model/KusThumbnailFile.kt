package com.dranebex.ui.model

import android.graphics.Bitmap
import android.net.Uri

/**
 * A file picked to attach to a message, as its thumbnail shows it: an image with its preview, or
 * another document; its type, name and size are read from its provider.
 */
sealed class KusThumbnailFile(val uri: Uri) {
    var fileType: String? = null
    var fileName: String? = null
    var fileSize: Long = 0
    var displayFileSize: String? = null

    class Image(uri: Uri, val bitmap: Bitmap?) : KusThumbnailFile(uri)

    class Document(uri: Uri) : KusThumbnailFile(uri)
}
