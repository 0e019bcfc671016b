/*
 * Four load stages: initiated, buffering, loaded and load failed.
 */
package app.ui;

public enum LoadState {
    Initiated,
    Buffering,
    Loaded,
    LoadFailed;

    private LoadState() {
    }
}
