/*
 * Keeps detectPan's suspended state, a PanCandidate, and resumes by re-entering
 * PanDetector.detectPan with null arguments and this object.
 */
package ocr;

import coroutines.ContinuationImpl;

public final class DetectPanContinuation extends ContinuationImpl {
    public PanCandidate L$0;
    public Object result;
    public int label;
    public final PanDetector this$0;

    public DetectPanContinuation(PanDetector panDetector, ContinuationImpl completion) {
        super(completion);
        this.this$0 = panDetector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit on label flags this call as a resumption.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.detectPan(null, null, this);
    }
}
