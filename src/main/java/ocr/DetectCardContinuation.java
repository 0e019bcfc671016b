/*
 * Keeps detectCard's suspended state, a CardFrame, and resumes by re-entering
 * CardDetector.detectCard with null arguments and this object.
 */
package ocr;

import coroutines.ContinuationImpl;

public final class DetectCardContinuation extends ContinuationImpl {
    public CardFrame L$0;
    public Object result;
    public int label;
    public final CardDetector this$0;

    public DetectCardContinuation(CardDetector cardDetector, ContinuationImpl completion) {
        super(completion);
        this.this$0 = cardDetector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit on label flags this call as a resumption.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.detectCard(null, null, this);
    }
}
