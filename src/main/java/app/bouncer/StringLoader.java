/*
 * Suspendable load keyed by a string; it takes the caller's continuation and returns an untyped
 * result.
 */
package app.bouncer;

import kotlin.coroutines.Continuation;

public interface StringLoader {
    Object load(String key, Continuation continuation);
}
