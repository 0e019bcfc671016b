/*
 * Keeps readCardBuffer's suspended state, a ByteBuffer, and resumes by re-entering
 * CardDetector.readCardBuffer with a null argument and this object.
 */
package ocr;

import java.nio.ByteBuffer;

import coroutines.ContinuationImpl;

public final class ReadCardBufferContinuation extends ContinuationImpl {
    public ByteBuffer L$0;
    public Object result;
    public int label;
    public final CardDetector this$0;

    public ReadCardBufferContinuation(CardDetector cardDetector, ContinuationImpl completion) {
        super(completion);
        this.this$0 = cardDetector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit on label flags this call as a resumption.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.readCardBuffer(null, this);
    }
}
