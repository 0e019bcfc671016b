/*
 * Keeps classifyCard's suspended state, a CardKind and a float matrix, and resumes by re-entering
 * CardClassifier.classifyCard with this object.
 */
package ocr;

import coroutines.ContinuationImpl;

public final class ClassifyCardContinuation extends ContinuationImpl {
    public CardKind L$0;
    public float[][] L$1;
    public Object result;
    public int label;
    public final CardClassifier this$0;

    public ClassifyCardContinuation(CardClassifier cardClassifier, ContinuationImpl completion) {
        super(completion);
        this.this$0 = cardClassifier;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit on label flags this call as a resumption before re-entry.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.classifyCard(null, null, this);
    }
}
