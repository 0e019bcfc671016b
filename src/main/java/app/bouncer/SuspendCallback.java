/*
 * Two-argument handler that takes the caller's continuation and returns an untyped result.
 */
package app.bouncer;

import kotlin.coroutines.Continuation;

/** Suspendable callback. */
public interface SuspendCallback {
    Object onEvent(Object first, Object second, Continuation continuation);
}
