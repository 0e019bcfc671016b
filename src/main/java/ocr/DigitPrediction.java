/*
 * Pairs an integer digit with a float confidence as an immutable value compared by both fields.
 */
package ocr;

public final class DigitPrediction {
    public final int digit;
    public final float confidence;

    /**
     * Takes confidence first and digit second, the reverse of the field order, so callers must
     * pass the arguments in this order.
     */
    public DigitPrediction(float confidence, int digit) {
        this.digit = digit;
        this.confidence = confidence;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DigitPrediction)) {
            return false;
        }
        DigitPrediction digitPrediction = (DigitPrediction) obj;
        // Confidence is compared through Float.equals, so NaN matches NaN but 0.0f and -0.0f do
        // not.
        if (this.digit == digitPrediction.digit && Float.valueOf(this.confidence).equals(Float.valueOf(digitPrediction.confidence))) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        return Float.hashCode(this.confidence) + (Integer.hashCode(this.digit) * 31);
    }

    public final String toString() {
        return "Digit(digit=" + this.digit + ", confidence=" + this.confidence + ")";
    }
}
