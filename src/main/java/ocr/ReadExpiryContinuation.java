/*
 * Keeps only the result and step label for ExpiryReader.readExpiry, which it re-enters with this
 * object on resumption.
 */
package ocr;

import coroutines.ContinuationImpl;

public final class ReadExpiryContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final ExpiryReader this$0;

    public ReadExpiryContinuation(ExpiryReader expiryReader, ContinuationImpl completion) {
        super(completion);
        this.this$0 = expiryReader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit on label marks the resumption.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.readExpiry(this);
    }
}
