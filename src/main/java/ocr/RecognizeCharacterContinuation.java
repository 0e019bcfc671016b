/*
 * Keeps recognizeCharacter's suspended state, a CharacterPrediction, and resumes by re-entering
 * CharacterRecognizer.recognizeCharacter with null arguments and this object.
 */
package ocr;

import coroutines.ContinuationImpl;

public final class RecognizeCharacterContinuation extends ContinuationImpl {
    public CharacterPrediction L$0;
    public Object result;
    public int label;
    public final CharacterRecognizer this$0;

    public RecognizeCharacterContinuation(CharacterRecognizer characterRecognizer, ContinuationImpl completion) {
        super(completion);
        this.this$0 = characterRecognizer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit on label flags this call as a resumption.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.recognizeCharacter(null, null, this);
    }
}
