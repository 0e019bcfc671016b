package com.valrenix.payments.base.extensions

import com.google.gson.Gson

/**
 * body runs only when both first and second are non-null; otherwise null is returned and body is
 * never called.
 */
fun <T, U, R> Pair<T, U>.biLet(
    body: (T, U) -> R
): R? = if (first != null && second != null) body(first!!, second!!) else null

/**
 * Serializes against T's class rather than the receiver's runtime class.
 */
inline fun <reified T> Any.toJson(): String = Gson().toJson(this, T::class.java)

// Tries to execute a block of code and returns the result, or a default value if an exception occurs.
inline fun <T> tryOrDefault(defaultValue: T, blockToTry: () -> T): T =
    try {
        blockToTry()
    } catch (throwable: Throwable) {
        defaultValue
    }

// Tries to execute a block of code and returns the result, or the result of another block if an exception occurs.
inline fun <T> tryOrElse(blockToTry: () -> T, onCatch: () -> T): T =
    try {
        blockToTry()
    } catch (throwable: Throwable) {
        onCatch()
    }
