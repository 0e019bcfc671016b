package com.dranebex.ui.ui.chat.input

import com.dranebex.ui.model.KusThumbnailFile

/**
 * Told of a file picked for the next message that the customer takes away again.
 */
internal interface ThumbnailClickListener {
    fun onRemoveClicked(file: KusThumbnailFile)
}
