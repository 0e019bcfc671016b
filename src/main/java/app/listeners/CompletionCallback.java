/*
 * Callback with one method, finish, taking no arguments and returning nothing.
 */
package app.listeners;

public interface CompletionCallback {
    void finish();
}
