/*
 * Receives an event together with a subscriber argument in a suspending call, returning an untyped
 * result.
 */
package app.bouncer;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public interface SuspendSubscriber {
    Object receive(Object event, Object subscriber, ContinuationImpl continuation);
}
