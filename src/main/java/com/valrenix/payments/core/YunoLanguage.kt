/*
 * Five language constants for the SDK; the enum holds no logic.
 */
package com.valrenix.payments.core

enum class YunoLanguage {
    SPANISH,
    PORTUGUESE,
    ENGLISH,
    INDONESIAN,
    MALAYSIAN
}
