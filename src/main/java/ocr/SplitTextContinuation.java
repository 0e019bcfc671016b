/*
 * Keeps splitText's suspended state, a list and a String, and resumes by re-entering
 * CardClassifier.splitText with null arguments and this object.
 */
package ocr;

import java.util.ArrayList;

import coroutines.ContinuationImpl;

public final class SplitTextContinuation extends ContinuationImpl {
    public ArrayList L$0;
    public String L$1;
    public Object result;
    public int label;
    public final CardClassifier this$0;

    public SplitTextContinuation(CardClassifier cardClassifier, ContinuationImpl completion) {
        super(completion);
        this.this$0 = cardClassifier;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit on label flags this call as a resumption.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.splitText(null, null, this);
    }
}
