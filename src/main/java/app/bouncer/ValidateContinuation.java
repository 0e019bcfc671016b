/*
 * Resume state for Recognizer.recognize. On resume it records the result, sets the top bit of
 * label and calls recognize again with the owning recognizer and this object.
 */
package app.bouncer;

import continuations.ContinuationImpl;
import recognition.Recognizer;

public final class ValidateContinuation extends ContinuationImpl {
    public Recognizer pending;
    public Object result;
    public int label;
    public final Recognizer owner;

    public ValidateContinuation(Recognizer recognizer, ContinuationImpl continuation) {
        super(continuation);
        owner = recognizer;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return Recognizer.recognize(owner, this);
    }
}
