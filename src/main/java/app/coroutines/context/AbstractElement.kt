/*
 * A single element that also serves as a one-element context: plus, get and minusKey go through
 * ContextUtils2, and fold applies the operation once to this element.
 */
package app.coroutines.context

import app.functions.Operation2
import app.util.ContextUtils2

abstract class AbstractElement(override val key: ContextKey<*>) : CoroutineElement {

    override fun plus(context: CoroutineContext): CoroutineContext {
        return ContextUtils2.plus(this, context)
    }

    override fun <E : CoroutineElement> get(key: ContextKey<E>): E? =
        ContextUtils2.getElement(this, key) as E?

    override fun <R> fold(initial: R, operation: Operation2): R =
        operation.invoke(initial, this) as R

    override fun minusKey(key: ContextKey<*>): CoroutineContext =
        ContextUtils2.minusKey(this, key)
}
