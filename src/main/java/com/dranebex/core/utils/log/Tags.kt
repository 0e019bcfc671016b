/*
 * Log prefixes; toString wraps the value in brackets, for example [Polling].
 */
package com.dranebex.core.utils.log

enum class Tags(val value: String) {
    MSG_LISTENER("MsgListener"),
    POLLING("Polling"),
    LOCALIZATION("Localization");

    override fun toString() = "[$value]"
}
