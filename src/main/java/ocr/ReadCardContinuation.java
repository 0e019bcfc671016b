/*
 * Keeps only the result and step label for CardReader.readCard, which it re-enters with this
 * object on resumption.
 */
package ocr;

import coroutines.ContinuationImpl;

public final class ReadCardContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final CardReader this$0;

    public ReadCardContinuation(CardReader cardReader, ContinuationImpl completion) {
        super(completion);
        this.this$0 = cardReader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit on label marks the resumption.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.readCard(this);
    }
}
