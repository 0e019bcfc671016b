/*
 * At class load, maps Mode ordinals 0 to 3 to switch cases 1 to 4, so Mode needs at least four
 * constants.
 */
package app.ui;

import app.state.Mode;

public abstract class ModeSwitchMap {
    public static final int[] $SwitchMap$app$state$Mode;

    static {
        int[] mapping = new int[Mode.values().length];
        mapping[0] = 1;
        mapping[1] = 2;
        mapping[2] = 3;
        mapping[3] = 4;
        $SwitchMap$app$state$Mode = mapping;
    }
}
