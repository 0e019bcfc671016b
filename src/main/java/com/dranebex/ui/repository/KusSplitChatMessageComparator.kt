package com.dranebex.ui.repository

import com.dranebex.ui.model.KusSplitChatMessage

// Orders messages by creation time, falling back to import time when creation time is unset
internal class KusSplitChatMessageComparator : Comparator<KusSplitChatMessage> {

    override fun compare(o1: KusSplitChatMessage, o2: KusSplitChatMessage): Int {
        // A createdAt of zero or below counts as unset, so that message sorts by importedAt
        // instead.
        val o1Time = o1.createdAt.takeIf { it > 0 } ?: o1.importedAt
        val o2Time = o2.createdAt.takeIf { it > 0 } ?: o2.importedAt
        return compareValues(o1Time, o2Time)
    }
}
