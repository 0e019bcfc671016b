/*
 * The identity context: lookups find nothing, folds return the initial value, plus returns the
 * other context, and minusKey returns itself.
 */
package app.coroutines.context

import app.functions.Operation2
import java.io.Serializable

// Context without any elements
object EmptyContext : CoroutineContext, Serializable {
    /**
     * Makes deserialisation return the single instance.
     */
    private fun readResolve(): Any = EmptyContext

    override fun <E : CoroutineElement> get(key: ContextKey<E>): E? = null

    override fun <R> fold(initial: R, operation: Operation2): R = initial

    override fun plus(context: CoroutineContext): CoroutineContext = context

    override fun minusKey(key: ContextKey<*>): CoroutineContext = this

    override fun hashCode(): Int = 0

    override fun toString(): String = "EmptyCoroutineContext"
}
