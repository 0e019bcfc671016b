/*
 * Describes one of five model files for the ModelSpec base: file name, version, checksum with its
 * algorithm, model name and input size. The constructor fills five generic string slots in a
 * layout that differs by variant. Every getter switches on the same variant to read the matching
 * slot, so the constructor and all getters must change together. Variant 0 is served by
 * OcrModelFactory and variant 1 by CardDetectionFactory.
 */
package ocr;

import android.content.Context;

import modelspec.ModelSpec;

public final class OcrModelSpec extends ModelSpec {
    public final int $r8$classId;
    // What each of these slots holds depends on the variant; the getters pick the right slot.
    public final String first;
    public final String second;
    public final String third;
    public final String fourth;
    public final String fifth;
    /**
     * Set to 1 by every variant, and getInputSize returns it unchanged for all of them.
     */
    public final int inputSize;

    public OcrModelSpec(Context context, int variant) {
        super(context);
        this.$r8$classId = variant;
        // Variant 0 has no case of its own and takes the default layout below.
        switch (variant) {
            // Variants 1 and 3 share one layout: file name, version, digest, algorithm, model
            // name.
            case 1:
                first = "UX.0.5.23.16.tflite";
                second = "0.5.23.16";
                third = "ea51ca5c693a4b8733b1cf1a63557a713a13fabf0bcb724385077694e63a51a7";
                fourth = "SHA-256";
                fifth = "card_detection";
                inputSize = 1;
                return;
            // Variant 2 puts the version first, then the digest, algorithm, file name and model
            // name.
            case 2:
                first = "0.0.1.16";
                second = "55eea0d57239a7e92904fb15209963f7236bd06919275bdeb0a765a94b559c97";
                third = "SHA-256";
                fourth = "fourrecognize.tflite";
                fifth = "four_recognize";
                inputSize = 1;
                return;
            case 3:
                first = "darknite_1_1_1_16.tflite";
                second = "1.1.1.16";
                third = "8d8e3f79aa0783ab0cfa5c8d65d663a9da6ba99401efb2298aaaee387c3b00d6";
                fourth = "SHA-256";
                fifth = "ocr";
                inputSize = 1;
                return;
            // Variant 4 starts with the model name, then version, file name, digest and algorithm;
            // the getters read it through their default branches.
            case 4:
                first = "text_detection";
                inputSize = 1;
                second = "20.16";
                third = "dlnm.tflite";
                fourth = "c84564bf856358fbb2995c962ef5dd4a892dcaa593b61bf540324475db26afef";
                fifth = "SHA-256";
                return;
            // Same layout as variant 2, reached by variant 0.
            default:
                first = "4.147.0.94.16";
                second = "0693bf1962715e32f8d85ffefd8be9971d84ed554f25f4060aca2ca1f82c955b";
                third = "SHA-256";
                fourth = "char_recognize.tflite";
                fifth = "char_recognize";
                inputSize = 1;
                return;
        }
    }

    @Override
    public final String getFileName() {
        // Example: variant 2 reads fourth, fourrecognize.tflite, while variant 4 reaches the
        // default and reads third, dlnm.tflite.
        switch (this.$r8$classId) {
            case 0:
                return fourth;
            case 1:
                return first;
            case 2:
                return fourth;
            case 3:
                return first;
            default:
                return third;
        }
    }

    @Override
    public final String getVersion() {
        switch (this.$r8$classId) {
            case 0:
                return first;
            case 1:
                return second;
            case 2:
                return first;
            case 3:
                return second;
            default:
                return second;
        }
    }

    @Override
    public final String getChecksum() {
        switch (this.$r8$classId) {
            case 0:
                return second;
            case 1:
                return third;
            case 2:
                return second;
            case 3:
                return third;
            default:
                return fourth;
        }
    }

    @Override
    public final String getChecksumAlgorithm() {
        // The slots differ, but each of variants 0 to 4 ends up reading its SHA-256 string here.
        switch (this.$r8$classId) {
            case 0:
                return third;
            case 1:
                return fourth;
            case 2:
                return third;
            case 3:
                return fourth;
            default:
                return fifth;
        }
    }

    @Override
    public final String getModelName() {
        // Only variant 4 keeps its model name outside fifth, in first.
        switch (this.$r8$classId) {
            case 0:
                return fifth;
            case 1:
                return fifth;
            case 2:
                return fifth;
            case 3:
                return fifth;
            default:
                return first;
        }
    }

    @Override
    public final int getInputSize() {
        switch (this.$r8$classId) {
            case 0:
                return inputSize;
            case 1:
                return inputSize;
            case 2:
                return inputSize;
            case 3:
                return inputSize;
            default:
                return inputSize;
        }
    }
}
