/*
 * Callback with one method, notifyDone, taking no arguments and returning nothing.
 */
package app.listeners;

public interface TaskCallback {
    void notifyDone();
}
