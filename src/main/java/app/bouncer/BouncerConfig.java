/*
 * Holds process-wide flags and shared objects, all fixed by the static initializer when the class
 * is first loaded. Each of the five boolean flags is set to true there.
 */
package app.bouncer;

import contexts.ContextUtils2;
import policy.CachePolicy;
import scoping.Scope;
import app.plugin.tasks.Mapper;

public abstract class BouncerConfig {
    public static final boolean ANALYTICS_ENABLED;
    public static final CachePolicy cachePolicy;
    public static final boolean DEBUG;
    public static final boolean CRASH_REPORTING_ENABLED;

    public static final boolean LOGGING_ENABLED;
    /**
     * Not final and not assigned in the static block, so it reads null until some code sets it.
     */
    public static String LOG_TAG;
    public static final boolean TRACE_ENABLED;
    public static final Scope scope;

    static {
        // The shared scope is built first, from DispatcherHolder.DEFAULT.
        scope = ContextUtils2.create(DispatcherHolder.DEFAULT);
        DEBUG = true;
        LOGGING_ENABLED = true;
        ANALYTICS_ENABLED = true;
        CRASH_REPORTING_ENABLED = true;
        cachePolicy = new CachePolicy(2L, Mapper.create(1));
        TRACE_ENABLED = true;
    }
}
