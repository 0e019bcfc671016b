/*
 * Delivers each published event on the caller's thread to a snapshot of current handlers, so
 * handlers may subscribe or unsubscribe mid-delivery.
 */
package com.dranebex.core.utils.log

import java.util.concurrent.CopyOnWriteArrayList

class EventBus<T> {
    private val subscribers: MutableList<(T) -> Unit> = CopyOnWriteArrayList()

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
