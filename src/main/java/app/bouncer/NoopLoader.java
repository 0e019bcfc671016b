package app.bouncer;

import app.coroutines.context.Continuation2;
import lazies.LazyFactory;
import runtime.Unit;

/** Loader that does nothing. */
public final class NoopLoader implements StringLoader {

    /**
     * Shared instance; load never suspends and returns Unit for any key.
     */
    public static final NoopLoader instance = new NoopLoader();

    static {
        LazyFactory.initialize();
    }

    @Override
    public final Object load(String key, Continuation2 continuation) { return Unit.INSTANCE; }
}
