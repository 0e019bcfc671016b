package com.dranebex.core.repository.chat

import com.dranebex.core.models.chat.KusChatMessage

// Orders by creation time, falling back to import time when creation time is not positive
class SortedByTimestamp : Comparator<KusChatMessage> {

    override fun compare(p0: KusChatMessage, p1: KusChatMessage): Int {
        // A null or non-positive createdAt falls back to importedAt, so createdAt 0 with
        // importedAt 500 sorts as 500.
        val p0Timestamp = p0.let { message -> message.createdAt?.takeIf { it > 0 } ?: message.importedAt }
        val p1Timestamp = p1.let { message -> message.createdAt?.takeIf { it > 0 } ?: message.importedAt }
        // compareValues orders a null timestamp before any value.
        return compareValues(p0Timestamp, p1Timestamp)
    }
}
