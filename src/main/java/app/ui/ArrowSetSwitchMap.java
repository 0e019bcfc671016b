/*
 * Builds, at class load, tables that turn enum ordinals into one-based switch case numbers. The
 * ArrowSet table orders ALL_LEFT, BOTH and ALL_RIGHT as cases 1, 2 and 3, which is not their
 * declaration order.
 */
package app.ui;

public abstract class ArrowSetSwitchMap {
    public static final int[] $SwitchMap$app$ui$ArrowSet;

    static {
        int[] arrowMapping = new int[ArrowSet.values().length];
        arrowMapping[ArrowSet.ALL_LEFT.ordinal()] = 1;
        arrowMapping[ArrowSet.BOTH.ordinal()] = 2;
        arrowMapping[ArrowSet.ALL_RIGHT.ordinal()] = 3;
        // The published table is the one built for SwipeDirectionSet.
        int[] directionMapping = new int[SwipeDirectionSet.values().length];
        // These cases follow declaration order: ALL is 1, ONLY_LEFT is 2 and ONLY_RIGHT is 3.
        directionMapping[SwipeDirectionSet.ALL.ordinal()] = 1;
        directionMapping[SwipeDirectionSet.ONLY_LEFT.ordinal()] = 2;
        directionMapping[SwipeDirectionSet.ONLY_RIGHT.ordinal()] = 3;
        $SwitchMap$app$ui$ArrowSet = directionMapping;
    }
}
