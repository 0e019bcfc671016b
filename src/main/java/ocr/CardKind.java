/*
 * Enumerates three card results; ClassifyCardContinuation keeps one across a suspension.
 */
package ocr;

public enum CardKind {
    NO_CARD,
    NO_PAN,
    PAN
}
