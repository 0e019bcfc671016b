/*
 * Keeps only the result and step label for ExpiryReader.readExpiry, the same method
 * ReadExpiryContinuation re-enters, and resumes it with this object.
 */
package ocr;

import coroutines.ContinuationImpl;

public final class ReadExpiryRetryContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final ExpiryReader this$0;

    public ReadExpiryRetryContinuation(ExpiryReader expiryReader, ContinuationImpl completion) {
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
