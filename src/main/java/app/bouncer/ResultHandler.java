package app.bouncer;

/**
 * Suspendable handler; each of its three steps takes its own continuation type.
 */
public interface ResultHandler {

    Object process(Object value, InterimContinuation continuation);

    Object handleError(Object token, FinalContinuation continuation);

    Object resolve(StreamContinuation request);
}
