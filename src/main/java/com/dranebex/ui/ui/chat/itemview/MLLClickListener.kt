package com.dranebex.ui.ui.chat.itemview

import com.dranebex.core.models.chat.KusMLLChild

/**
 * Told of the choice picked in a multi-level list.
 */
internal interface MLLClickListener {
    fun mllClicked(data: KusMLLChild)
}
