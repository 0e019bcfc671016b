package app.peltedor.events

import app.peltedor.ui.EventConsumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/** Collects [source] and hands every value to [consumer]. */
internal fun <T> forwardFlow(
    source: Flow<T>,
    consumer: EventConsumer
): suspend CoroutineScope.() -> Unit = {
    source.collect { value -> consumer.consume(value) }
}
