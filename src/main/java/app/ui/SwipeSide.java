/*
 * Four constants naming swipe side options: LEFT, RIGHT, ALL and NONE.
 */
package app.ui;

public enum SwipeSide {
    LEFT,
    RIGHT,
    ALL,
    NONE;

    private SwipeSide() {
    }
}
