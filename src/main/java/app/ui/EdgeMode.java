/*
 * Four constants naming edge options, mapped to switch cases by EdgeModeSwitchMap.
 */
package app.ui;

public enum EdgeMode {
    ALL,
    NONE,
    TOP,
    BOTTOM;

    private EdgeMode() {
    }
}
