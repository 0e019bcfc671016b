package com.valrenix.payments.base.repositories

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * Keeps one value in memory for the classes that share this repository; stream emits each value
 * set, the latest first.
 */
open class BaseRepository<T : Any> : RepositoryDataProducer<T>, RepositoryDataConsumer<T> {

    private val subject = BehaviorSubject.create<T>()

    override var value: T? = null
        protected set

    override val stream: Observable<T>
        get() = subject.filter { value != null }

    override fun set(value: T) {
        this.value = value
        subject.onNext(value)
    }

    open fun clear() {
        value = null
    }
}
