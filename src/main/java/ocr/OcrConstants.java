/*
 * Defines an 80 by 36 size; the ratio is height over width, 36 / 80 = 0.45.
 */
package ocr;

import android.util.Size;

public abstract class OcrConstants {
    public static final Size CARD_SIZE = new Size(80, 36);
    public static final float CARD_ASPECT_RATIO = (float) CARD_SIZE.getHeight() / CARD_SIZE.getWidth();
}
