/*
 * Resume state for PlayerOverlay.readBuffer, keeping a LayerLoadAction, a StringLoader and a
 * ByteBuffer between suspensions. On resume it saves the result, sets the top bit of label and
 * re-enters readBuffer with null and itself.
 */
package app.bouncer;

import java.nio.ByteBuffer;

import continuations.ContinuationImpl;

public final class ReadBufferContinuation extends ContinuationImpl {
    public LayerLoadAction pending;
    public StringLoader loader;
    public ByteBuffer buffer;
    public Object result;
    public int label;
    public final PlayerOverlay owner;

    public ReadBufferContinuation(PlayerOverlay overlay, ContinuationImpl continuation) {
        super(continuation);
        owner = overlay;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return owner.readBuffer(null, this);
    }
}
