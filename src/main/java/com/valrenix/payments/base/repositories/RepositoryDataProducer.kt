/*
 * Write side of a repository; BaseRepository stores the value and emits it on stream.
 */
package com.valrenix.payments.base.repositories

interface RepositoryDataProducer<T : Any> {
    fun set(value: T)
}
