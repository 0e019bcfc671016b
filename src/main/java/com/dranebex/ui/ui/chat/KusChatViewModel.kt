package com.dranebex.ui.ui.chat

import com.dranebex.ui.model.KusQuickReply

private const val KEY_CURRENT_PHOTO_URI = "KEY_CURRENT_PHOTO_URI"
private const val RESEND_TYPING_STATUS_DELAY = 3000L

/**
 * Input stays locked when the quick reply is absent or is not a KusQuickReply.
 */
internal fun ChatUiData.isInputLockedForQuickReply(): Boolean {
    (quickReply as? KusQuickReply)?.let {
        return it.lockInput
    }

    return true
}
