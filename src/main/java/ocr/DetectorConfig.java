/*
 * Fixes the detector's geometry: a 416 by 416 input, two output grids of 13 and 26 cells per side,
 * and two groups of three anchor pairs.
 */
package ocr;

import android.util.Size;

import kotlin.Pair;

public abstract class DetectorConfig {
    public static final Size INPUT_SIZE = new Size(416, 416);
    public static final Pair[][] ANCHORS = {new Pair[]{new Pair(81, 82), new Pair(135, 169), new Pair(344, 319)}, new Pair[]{new Pair(10, 14), new Pair(23, 27), new Pair(37, 58)}};
    public static final int CLASS_COUNT = ExpiryFormat.values().length;
    public static final Size GRID_SMALL = new Size(13, 13);
    public static final Size GRID_LARGE = new Size(26, 26);
    /**
     * With four ExpiryFormat constants this is (4 + 5) * 3 = 27.
     */
    public static final int OUTPUT_CHANNELS = (CLASS_COUNT + 5) * 3;
}
