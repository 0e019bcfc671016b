package com.valrenix.payments.preferences

/**
 * A preference name with the value read when nothing is stored under it.
 */
data class PreferencesKey(
    val name: String,
    val defaultValue: String
)
