/*
 * Turn a nullable Boolean into a plain one: orFalse reads null as false, and orTrue reads null as
 * true.
 */
package com.valrenix.components.extensions

internal fun Boolean?.orFalse(): Boolean {
    return this ?: false
}

internal fun Boolean?.orTrue(): Boolean {
    return this ?: true
}
