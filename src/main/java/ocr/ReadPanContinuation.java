/*
 * Keeps only the result and step label for PanReader.readPan, which it re-enters with this object
 * on resumption.
 */
package ocr;

import coroutines.ContinuationImpl;

public final class ReadPanContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final PanReader this$0;

    public ReadPanContinuation(PanReader panReader, ContinuationImpl completion) {
        super(completion);
        this.this$0 = panReader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit on label marks the resumption.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.readPan(this);
    }
}
