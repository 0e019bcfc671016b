/*
 * Holds one shared 48 by 48 input size constant.
 */
package ocr;

import android.util.Size;

public abstract class SmallInputConfig {
    public static final Size INPUT_SIZE = new Size(48, 48);
}
