package com.dranebex.core.models.chat

/**
 * Published on a conversation's meta channel when the customer read it.
 */
data class KusReadReceipt(val eventType: String = "read", val createdAt: Long = System.currentTimeMillis())
