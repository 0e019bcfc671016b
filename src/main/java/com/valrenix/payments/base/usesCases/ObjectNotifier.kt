package com.valrenix.payments.base.usesCases

/**
 * The result of a use case: the data on success, the error on failure.
 */
data class ObjectNotifier<T>(
    val data: T? = null,
    val error: Throwable? = null
)
