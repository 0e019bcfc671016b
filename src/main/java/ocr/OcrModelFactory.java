/*
 * Shares one factory whose createFetcher returns a new OcrModelSpec of variant 0, the
 * char_recognize model description, on each call.
 */
package ocr;

import android.content.Context;

import modelfactory.ModelFactory;
import modelspec.ModelSpec;

public final class OcrModelFactory extends ModelFactory {
    public static final OcrModelFactory INSTANCE = new OcrModelFactory();

    @Override
    public final ModelSpec createFetcher(Context context) {
        return new OcrModelSpec(context, 0);
    }
}
