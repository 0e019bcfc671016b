/*
 * Builds, once at class load, int tables that turn an enum ordinal into a one-based switch case
 * number, so ordinal 0 maps to 1, ordinal 1 to 2, and so on.
 */
package app.ui;

import app.model.Action;
import app.model.Position;

public abstract class ActionSwitchMap {
    public static final int[] $SwitchMap$app$model$Action;

    static {
        // The array length comes from Action.values(), so Action needs at least three constants or
        // this initializer throws at class load.
        int[] actionMapping = new int[Action.values().length];
        actionMapping[0] = 1;
        actionMapping[1] = 2;
        actionMapping[2] = 3;
        // The published table is the one built for Position.
        int[] positionMapping = new int[Position.values().length];
        positionMapping[0] = 1;
        positionMapping[1] = 2;
        positionMapping[2] = 3;
        positionMapping[3] = 4;
        positionMapping[4] = 5;
        positionMapping[5] = 6;
        positionMapping[6] = 7;
        positionMapping[7] = 8;
        positionMapping[8] = 9;
        $SwitchMap$app$model$Action = positionMapping;
    }
}
