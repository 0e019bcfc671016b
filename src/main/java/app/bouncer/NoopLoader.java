/*
 * StringLoader whose load ignores the key and returns Unit at once, without suspending. One shared
 * instance is kept in a static field.
 */
package app.bouncer;

import kotlin.coroutines.Continuation;
import lazies.LazyFactory;
import runtime.Unit;

/** Loader that does nothing. */
public final class NoopLoader implements StringLoader {

    public static final NoopLoader instance = new NoopLoader();

    static {
        LazyFactory.initialize();
    }

    @Override
    public final Object load(String key, Continuation continuation) { return Unit.INSTANCE; }
}
