/*
 * Builds a lookup from DaldeLiaType ordinals for a switch once, at class load: Live maps to 1 and
 * every other constant to 0.
 */
package daldelia.ui;

import com.fentavio.peltedor.DaldeLiaType;

public abstract class DaldeLiaTypeMap {
    public static final int[] $SwitchMap$com$fentavio$peltedor$DaldeLiaType;

    static {
        int[] mapping = new int[DaldeLiaType.values().length];
        mapping[DaldeLiaType.Live.ordinal()] = 1;
        $SwitchMap$com$fentavio$peltedor$DaldeLiaType = mapping;
    }
}
