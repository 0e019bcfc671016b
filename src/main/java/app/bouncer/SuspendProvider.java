/*
 * Produces an untyped value in a suspending call, given only the caller's continuation.
 */
package app.bouncer;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public interface SuspendProvider {
    Object provide(ContinuationImpl continuation);
}
