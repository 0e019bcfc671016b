/*
 * Callback pair that receives throwables: one method for errors and one for failures.
 */
package app.bouncer;

public interface ErrorSink {
    void onError(Throwable throwable);
    void onFailure(Throwable throwable);
}
