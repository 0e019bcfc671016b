/*
 * Two orientations, horizontal and vertical, with no fields or behaviour.
 */
package app.ui;

public enum Orientation {
    HORIZONTAL,
    VERTICAL;

    private Orientation() {
    }
}
