package com.dranebex.core.utils.log

/**
 * Handlers run synchronously on the publishing thread, in subscription order.
 */
class EventBus<T> {
    private val subscribers: MutableList<(T) -> Unit> = mutableListOf()

    fun publish(event: T) {
        subscribers.forEach { handler ->
            handler(event)
        }
    }

    fun subscribe(handler: (T) -> Unit) {
        subscribers.add(handler)
    }

    fun unsubscribe(handler: (T) -> Unit) {
        subscribers.remove(handler)
    }
}
