/*
 * Maps each DismissMode ordinal to a one-based switch case, as TOP 1, BOTTOM 2, ALL 3 and NONE 4,
 * not in declaration order.
 */
package app.ui;

public abstract class DismissModeSwitchMap {
    public static final int[] $SwitchMap$app$ui$DismissMode;

    static {
        int[] mapping = new int[DismissMode.values().length];
        mapping[DismissMode.TOP.ordinal()] = 1;
        mapping[DismissMode.BOTTOM.ordinal()] = 2;
        mapping[DismissMode.ALL.ordinal()] = 3;
        mapping[DismissMode.NONE.ordinal()] = 4;
        $SwitchMap$app$ui$DismissMode = mapping;
    }
}
