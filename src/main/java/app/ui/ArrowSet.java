/*
 * Three arrow layouts: all on the left, all on the right, or both.
 */
package app.ui;

public enum ArrowSet {
    ALL_LEFT,
    ALL_RIGHT,
    BOTH;

    private ArrowSet() {
    }
}
