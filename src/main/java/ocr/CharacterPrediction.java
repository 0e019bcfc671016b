/*
 * Pairs a character with a float confidence as an immutable value compared by both fields.
 */
package ocr;

public final class CharacterPrediction {
    public final char character;
    public final float confidence;

    public CharacterPrediction(char character, float confidence) {
        this.character = character;
        this.confidence = confidence;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CharacterPrediction)) {
            return false;
        }
        CharacterPrediction characterPrediction = (CharacterPrediction) obj;
        // Float.equals compares bit patterns, so NaN equals NaN while 0.0f and -0.0f differ, which
        // matches Float.hashCode.
        if (this.character == characterPrediction.character && Float.valueOf(this.confidence).equals(Float.valueOf(characterPrediction.confidence))) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        // Example: 'A' (65) with confidence 0.0f hashes to 65 * 31 + 0 = 2015.
        return Float.hashCode(this.confidence) + (Character.hashCode(this.character) * 31);
    }

    public final String toString() {
        return "Prediction(character=" + this.character + ", confidence=" + this.confidence + ")";
    }
}
