/*
 * Holds queued ScreenObserver requests and the one being processed. The lateinit queue must be
 * assigned before any method runs.
 */
package app.cache

internal class ProcessingQueue {
    var current: ScreenObserver? = null
    lateinit var queue: ArrayList<ScreenObserver>

    /**
     * The head stays in the queue. It is marked Processing, its listener is called and it becomes
     * current, and current turns null when the queue is empty.
     */
    fun takeNextProcessing(): ScreenObserver? = queue.firstOrNull()?.apply {
        state = RequestState.Processing
        listener?.invoke()
    }.also {
        current = it
    }

    /**
     * Recursively removes every successor reached through next, while owner itself stays in the
     * queue.
     */
    fun removeChain(owner: ScreenObserver?) {
        val next = owner?.next ?: return
        queue.remove(next)
        removeChain(next)
    }

    /**
     * With a null type, every request that is not Processing is dropped.
     */
    fun removeRequests(type: UpdateType?) {
        if (type != null) {
            queue.removeAll { it.type == type }
        } else {
            queue.removeAll { it.state != RequestState.Processing }
        }
    }
}
