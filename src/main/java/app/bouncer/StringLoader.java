package app.bouncer;

import app.coroutines.context.Continuation2;

public interface StringLoader {
    /**
     * Loads by key and may suspend; NoopLoader returns Unit for any key.
     */
    Object load(String key, Continuation2 continuation);
}
