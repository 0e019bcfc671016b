/*
 * Four constants naming dismiss options, mapped to switch cases by DismissModeSwitchMap.
 */
package app.ui;

public enum DismissMode {
    ALL,
    NONE,
    TOP,
    BOTTOM;

    private DismissMode() {
    }
}
