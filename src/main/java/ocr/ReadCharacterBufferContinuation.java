/*
 * Keeps readCharacterBuffer's suspended state, a ByteBuffer held in L$1, and resumes by
 * re-entering CharacterRecognizer.readCharacterBuffer with a null argument and this object.
 */
package ocr;

import java.nio.ByteBuffer;

import coroutines.ContinuationImpl;

public final class ReadCharacterBufferContinuation extends ContinuationImpl {
    public ByteBuffer L$1;
    public Object result;
    public int label;
    public final CharacterRecognizer this$0;

    public ReadCharacterBufferContinuation(CharacterRecognizer characterRecognizer, ContinuationImpl completion) {
        super(completion);
        this.this$0 = characterRecognizer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit on label flags this call as a resumption.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.readCharacterBuffer(null, this);
    }
}
