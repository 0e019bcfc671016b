/*
 * Defers one of five calls that take an owner object, a payload object and a long time. The fields
 * are loosely typed and cast back in invoke(). Both constructors take the selector from the
 * caller, so the caller must pick a selector that matches the types stored.
 */
package app.braze.thunks;

import callbacks.FocusChangeListener;

import com.braze.Braze;

public final class RequestDispatchCall implements FocusChangeListener {

    public final Object owner;
    public final long time;
    public final Object payload;
    public final int selector;

    /**
     * The parameter order (owner, time, payload) matches the calls in cases 1 and 4. The selector
     * is still free, so nothing ties this constructor to those cases.
     */
    public RequestDispatchCall(com.braze.requests.framework.h_2 owner, long time, Object payload, int selector) {
        this.selector = selector;
        this.owner = owner;
        this.time = time;
        this.payload = payload;
    }

    /**
     * Fills the same fields from a different parameter order. For equal values, both constructors
     * produce objects that behave identically.
     */
    public RequestDispatchCall(Object owner, Object payload, long time, int selector) {
        this.selector = selector;
        this.owner = owner;
        this.payload = payload;
        this.time = time;
    }

    @Override
    public final Object invoke() {
        // Selector 0 expects a Braze owner and a String payload. Selector 1 expects an h_2 owner
        // and a d_2 payload, 2 a g_2 owner and an h_2 payload, and 3 an h_2 owner and an i_2
        // payload. Any other value expects two h_2 objects. A mismatched pair throws
        // ClassCastException at the cast.
        switch (selector) {
            case 0:
                return Braze.p0((Braze) owner, (String) payload, time);
            case 1:
                return com.braze.requests.framework.e_2.a(
                        (com.braze.requests.framework.h_2) owner, time, (com.braze.models.response.d_2) payload);
            case 2:
                return com.braze.requests.framework.e_2.a(
                        (com.braze.requests.framework.g_2) owner, (com.braze.requests.framework.h_2) payload, time);
            case 3:
                return com.braze.requests.framework.h_2.a(
                        (com.braze.requests.framework.h_2) owner, (com.braze.requests.framework.i_2) payload, time);
            default:
                return com.braze.requests.framework.queue.c_2.a(
                        (com.braze.requests.framework.h_2) owner, time, (com.braze.requests.framework.h_2) payload);
        }
    }
}
