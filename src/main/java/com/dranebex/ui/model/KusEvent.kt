package com.dranebex.ui.model

import androidx.lifecycle.Observer

/**
 * A value for observers that is to be acted on once, such as a navigation or a message.
 */
class KusEvent<out T>(private val content: T) {
    private var hasBeenHandled = false

    /**
     * The value the first time; null after that.
     */
    fun getContentIfNotHandled(): T? = if (hasBeenHandled) null else content.also { hasBeenHandled = true }
}

/**
 * Observes events, acting on each value once.
 */
class KusEventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<KusEvent<T>> {
    override fun onChanged(value: KusEvent<T>) {
        value.getContentIfNotHandled()?.let(onEventUnhandledContent)
    }
}
