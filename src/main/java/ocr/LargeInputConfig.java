/*
 * Holds one shared 224 by 224 input size constant.
 */
package ocr;

import android.util.Size;

public abstract class LargeInputConfig {
    public static final Size INPUT_SIZE = new Size(224, 224);
}
