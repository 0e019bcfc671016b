package com.dranebex.core.models

/**
 * The outcome of an SDK call: its data, or the exception that stopped it; Loading while a screen
 * waits for it.
 */
sealed class KusResult<out T> {
    data class Success<out T>(val data: T) : KusResult<T>()
    data class Error(val exception: Exception) : KusResult<Nothing>()
    object Loading : KusResult<Nothing>()

    val dataOrNull: T?
        get() = (this as? Success)?.data
}
