package app.bouncer;

import app.coroutines.context.Continuation2;

/** Suspendable callback. */
public interface SuspendCallback {
    /**
     * As a suspending call, it may return a suspension marker instead of a result.
     */
    Object onEvent(Object first, Object second, Continuation2 continuation);
}
