/*
 * Whether the scroll-to-bottom button shows, and with new-message text.
 */
package com.dranebex.ui.ui.chat

internal data class ScrollButtonState(
    val shouldShowButton: Boolean,
    val shouldShowNewMessageText: Boolean
)
