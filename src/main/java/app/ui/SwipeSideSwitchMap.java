/*
 * At class load, maps SwipeSide ordinals to switch cases 1 to 4 in declaration order, from LEFT
 * through NONE.
 */
package app.ui;

public abstract class SwipeSideSwitchMap {
    public static final int[] $SwitchMap$app$ui$SwipeSide;

    static {
        int[] mapping = new int[SwipeSide.values().length];
        mapping[SwipeSide.LEFT.ordinal()] = 1;
        mapping[SwipeSide.RIGHT.ordinal()] = 2;
        mapping[SwipeSide.ALL.ordinal()] = 3;
        mapping[SwipeSide.NONE.ordinal()] = 4;
        $SwitchMap$app$ui$SwipeSide = mapping;
    }
}
