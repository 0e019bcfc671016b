/*
 * At class load, maps Position ordinals 0 to 8 to switch cases 1 to 9, so Position must declare at
 * least nine constants.
 */
package app.ui;

import app.model.Position;

public abstract class PositionSwitchMap {
    public static final int[] $SwitchMap$app$model$Position;

    static {
        int[] mapping = new int[Position.values().length];
        mapping[0] = 1;
        mapping[1] = 2;
        mapping[2] = 3;
        mapping[3] = 4;
        mapping[4] = 5;
        mapping[5] = 6;
        mapping[6] = 7;
        mapping[7] = 8;
        mapping[8] = 9;
        $SwitchMap$app$model$Position = mapping;
    }
}
