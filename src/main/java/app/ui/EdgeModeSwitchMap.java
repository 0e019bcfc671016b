/*
 * Maps each EdgeMode ordinal to a switch case, as TOP 1, BOTTOM 2, ALL 3 and NONE 4, not in
 * declaration order.
 */
package app.ui;

public abstract class EdgeModeSwitchMap {
    public static final int[] $SwitchMap$app$ui$EdgeMode;

    static {
        int[] mapping = new int[EdgeMode.values().length];
        mapping[EdgeMode.TOP.ordinal()] = 1;
        mapping[EdgeMode.BOTTOM.ordinal()] = 2;
        mapping[EdgeMode.ALL.ordinal()] = 3;
        mapping[EdgeMode.NONE.ordinal()] = 4;
        $SwitchMap$app$ui$EdgeMode = mapping;
    }
}
