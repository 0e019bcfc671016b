/*
 * Static holders for a retry policy built by Mapper.create and a status range spanning 500 to 599.
 */
package app.bouncer;

import policy.RetryPolicy;
import ranges.StatusRange;
import app.plugin.tasks.Mapper;

public abstract class BouncerConstants {

    public static final RetryPolicy retryPolicy;

    public static final StatusRange serverErrorRange;

    static {
        retryPolicy = Mapper.create(5);
        serverErrorRange = new StatusRange(500, 599, 1);
    }
}
