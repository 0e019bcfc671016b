/*
 * Defers one of thirteen static Braze calls that each take only the captured Braze instance.
 * invoke() runs the call chosen by the constructor's selector and returns its result as a plain
 * Object.
 */
package app.braze.thunks;

import callbacks.FocusChangeListener;

import com.braze.Braze;

public final class BrazeInstanceCall implements FocusChangeListener {

    public final Braze braze;
    public final int selector;

    public BrazeInstanceCall(Braze braze, int selector) {
        this.selector = selector;
        this.braze = braze;
    }

    @Override
    public final Object invoke() {
        // Selectors 0 to 11 each map to one call. Selector 12 and every value outside 0 to 11, for
        // example -1 or 40, reach b0. The fields are final, so each invoke() repeats the same call
        // rather than reusing an earlier result.
        switch (selector) {
            case 0:
                return Braze.X1(braze);
            case 1:
                return Braze.b2(braze);
            case 2:
                return Braze.h1(braze);
            case 3:
                return Braze.I(braze);
            case 4:
                return Braze.l(braze);
            case 5:
                return Braze.O(braze);
            case 6:
                return Braze.Y0(braze);
            case 7:
                return Braze.c0(braze);
            case 8:
                return Braze.m(braze);
            case 9:
                return Braze.n1(braze);
            case 10:
                return Braze.s1(braze);
            case 11:
                return Braze.W1(braze);
            default:
                return Braze.b0(braze);
        }
    }
}
