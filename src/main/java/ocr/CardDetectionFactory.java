/*
 * Shares one factory whose createFetcher returns a new OcrModelSpec of variant 1, the
 * card_detection model description, on each call.
 */
package ocr;

import android.content.Context;

import modelfactory.ModelFactory;
import modelspec.ModelSpec;

public final class CardDetectionFactory extends ModelFactory {
    public static final CardDetectionFactory INSTANCE = new CardDetectionFactory();

    @Override
    public final ModelSpec createFetcher(Context context) {
        return new OcrModelSpec(context, 1);
    }
}
