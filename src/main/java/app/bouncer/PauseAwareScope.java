/*
 * Lifecycle observer that gates event handling on a pause mark and on two flags. ON_PAUSE runs the
 * subclass cleanup hook and then sets the mark; ON_RESUME clears it. onEvent answers false while
 * paused and true when started or disabled. In any other case it hands the decision to
 * ShouldSuspendAction on the IO dispatcher. The constructor creates a coroutine scope and prepares
 * a lazy binding.
 */
package app.bouncer;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.cbor.AbstractCborReader;
import app.coroutines.context.Continuation2;
import app.coroutines.context.EmptyContext;
import coroutines.CoroutineScopeFactory;
import coroutines.MainDispatchers;
import app.peltedor.bridge.TaggedDelegate;
import app.callbacks.DispatchLambda;
import lazies.LazyFactory;
import runtime.Lazy2;
import storage.Store;

/**
 * Tracks lifecycle pauses so that events are not handled while paused.
 */
public abstract class PauseAwareScope extends AbstractCborReader implements LifecycleObserver {
    public final StringLoader scope;
    /**
     * Set by ON_PAUSE and cleared by ON_RESUME. It starts false, so events that arrive before any
     * pause are not rejected for this reason.
     */
    public boolean paused;
    public final TaggedDelegate lifecycleOwner;
    public boolean started;
    public final Lazy2 bindScope;
    public boolean disabled;
    public final Store store;

    public PauseAwareScope(TaggedDelegate tag, Store store) {
        super(store);
        lifecycleOwner = tag;
        this.store = store;
        InitBlock initBlock = new InitBlock(this, null);
        // InitBlock receives this object, so the scope is created only after lifecycleOwner and
        // store are assigned.
        scope = (StringLoader) CoroutineScopeFactory.createScope(EmptyContext.instance, initBlock);
        // Lazy, so the DispatchLambda runs only when bindScope is first read, not during
        // construction.
        bindScope = LazyFactory.lazy(new DispatchLambda(this, 20));
    }

    @Override
    public final Object onEvent(Object first, Object second, Continuation2 continuation) {
        boolean handled;
        if (paused) {
            handled = false;
        } else {
            if (!started && !disabled) {
                // Note the argument order: second is passed before first. The value returned here
                // is whatever withContext yields, not the local handled flag.
                return CoroutineScopeFactory.withContext(MainDispatchers.IO, new ShouldSuspendAction(this, second, first, null), continuation);
            }
            handled = true;
        }
        return handled;
    }

    public abstract void onPauseCleanup();

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private final void resume() {
        this.paused = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private final void resetAndPause() {
        // Cleanup runs before paused is set, so the subclass hook still sees paused as false.
        this.onPauseCleanup();
        this.paused = true;
    }
}
