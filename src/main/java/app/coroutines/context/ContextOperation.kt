/*
 * Supplies fold steps over context elements, picked by kind. They build a string, merge a context
 * with an element while keeping the interceptor outermost, count elements, and find thread-bound
 * ones. Each step takes the accumulator first and the current element second, and returns the new
 * accumulator.
 */
package app.coroutines.context

import app.coroutines.ThreadBoundElement
import app.coroutines.internal.ContextState
import app.functions.Operation2

// Fold and combine operations over context elements, selected by [kind]
class ContextOperation(private val kind: Int) : Operation2 {
    override fun invoke(o: Any?, o2: Any?): Any? {
        when (kind) {
            0 -> {
                val acc = o as String
                val element = o2 as CoroutineElement
                // The empty accumulator marks the first element, so elements A and B give "A, B".
                return if (acc.length == 0) element.toString() else acc + ", " + element
            }
            1 -> {
                val acc = o as CoroutineContext
                val element = o2 as CoroutineElement
                // Removing the element's key first makes the element replace any existing one with
                // the same key instead of appearing twice.
                return acc.minusKey(
                    element.key
                ).let { removed ->
                    when {
                        (removed === EmptyContext) -> element
                        else -> {
                            // Keep the interceptor as the outermost element
                            val interceptor: ContinuationInterceptor? =
                                removed.get(ContinuationInterceptorKey) as ContinuationInterceptor?
                            when {
                                interceptor == null -> CombinedContext(element, removed)
                                else -> {
                                    val rest = removed.minusKey(ContinuationInterceptorKey)
                                    when {
                                        // If the interceptor was the only other element, the
                                        // result is interceptor then element; otherwise the
                                        // element sits between the interceptor and the rest.
                                        rest === EmptyContext -> CombinedContext(interceptor, element)
                                        else -> CombinedContext(interceptor, CombinedContext(element, rest))
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The accumulator comes back unchanged; the cast only checks that the second argument
            // is an element.
            2 -> {
                val acc = o as Boolean
                o2 as CoroutineElement
                return acc
            }
            3 -> return (o as CoroutineContext).plus(o2 as CoroutineElement)
            4 -> return (o as CoroutineContext).plus(o2 as CoroutineElement)
            5 -> {
                // Folding from 0 over three elements yields 3.
                val count = o as Int
                o2 as CoroutineElement
                return count + 1
            }
            6 -> {
                val element = o2 as CoroutineElement
                // Count thread-bound elements; a zero count yields the element itself
                if (element is ThreadBoundElement) {
                    // A non-Int accumulator, such as an element returned by an earlier step,
                    // counts as 1, so a further thread-bound element turns it into 2.
                    val count = (o as? Int) ?: 1
                    return if (count == 0) element else count + 1
                }
                return o
            }
            7 -> {
                val found = o as ThreadBoundElement?
                val element = o2 as CoroutineElement
                // First thread-bound element wins
                return found ?: (element as? ThreadBoundElement)
            }
            else -> {
                val state = o as ContextState
                o2 as CoroutineElement
                return state
            }
        }
    }
}
