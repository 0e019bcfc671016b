/*
 * Holds the shared logcat tag and the level check that KusLog applies.
 */
@file:JvmName("KusLogKt")

package com.dranebex.core.utils.log

import com.dranebex.core.DranebexCore

internal const val DRANEBEX_TAG = "Dranebex-v4.0.0"

fun KusLogLevel.isLoggable(): Boolean {
    return this.level <= DranebexCore.logLevel().level
}
