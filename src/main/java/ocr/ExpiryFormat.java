/*
 * Four constants whose count sets DetectorConfig.CLASS_COUNT and its output channels.
 */
package ocr;

public enum ExpiryFormat {
    EXPIRATION_DATE,
    LETTERS,
    NUMBERS,
    MIXED
}
