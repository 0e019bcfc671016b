/*
 * Keeps only the result and step label for DigitReader.readDigits, which it re-enters with this
 * object on resumption.
 */
package ocr;

import coroutines.ContinuationImpl;

public final class ReadDigitsContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final DigitReader this$0;

    public ReadDigitsContinuation(DigitReader digitReader, ContinuationImpl completion) {
        super(completion);
        this.this$0 = digitReader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit on label marks the resumption.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.readDigits(this);
    }
}
