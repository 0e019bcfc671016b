/*
 * Read side of a repository: the current value, null until set, plus its stream.
 */
package com.valrenix.payments.base.repositories

import io.reactivex.rxjava3.core.Observable

interface RepositoryDataConsumer<T : Any> {
    val value: T?
    val stream: Observable<T>
}
