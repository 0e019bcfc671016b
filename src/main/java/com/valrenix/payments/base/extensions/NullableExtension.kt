/*
 * Gives 0 for a null Long, matching the Int helper.
 */
package com.valrenix.payments.base.extensions

internal fun Long?.orZero(): Long = this ?: 0
