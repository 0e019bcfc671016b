package app.bouncer;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Suspendable handler: each of its three steps takes the continuation of its suspending call.
 */
public interface ResultHandler {

    Object process(Object value, Continuation<? super Unit> continuation);

    Object handleError(Object token, Continuation<? super Unit> continuation);

    Object resolve(Continuation<? super Unit> request);
}
