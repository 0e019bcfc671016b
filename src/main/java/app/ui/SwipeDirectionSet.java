/*
 * Three swipe direction choices, which ArrowSetSwitchMap maps to switch cases 1 to 3.
 */
package app.ui;

public enum SwipeDirectionSet {
    ALL,
    ONLY_LEFT,
    ONLY_RIGHT;

    private SwipeDirectionSet() {
    }
}
