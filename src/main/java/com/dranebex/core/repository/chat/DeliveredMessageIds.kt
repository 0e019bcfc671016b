/*
 * Supplies a function that maps each chat message to its id.
 */
package com.dranebex.core.repository.chat

import com.dranebex.core.models.chat.KusChatMessage

internal val deliveredMessageIds : (KusChatMessage) -> CharSequence = { it.id }
