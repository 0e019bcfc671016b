package com.dranebex.core.models

import android.os.Parcelable
import com.dranebex.core.models.chat.KusChatMessageDirection
import kotlinx.parcelize.Parcelize

/**
 * The first message of a new conversation: the customer's, sent at once, or the agent's greeting.
 */
@Parcelize
data class KusInitialMessage(val body: String, val direction: KusChatMessageDirection) : Parcelable
