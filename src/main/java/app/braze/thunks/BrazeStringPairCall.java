/*
 * Captures a Braze instance and two strings and routes them to one of four static Braze methods,
 * each called as (braze, name, value). The three constructors set the selector differently: one
 * fixes it at 0, one fixes it at 3, and one takes it from the caller.
 */
package app.braze.thunks;

import callbacks.FocusChangeListener;

import com.braze.Braze;

public final class BrazeStringPairCall implements FocusChangeListener {

    public final Braze braze;
    public final String name;
    public final String value;
    public final int selector;

    /**
     * Sets selector 0, so invoke() calls b1. In this constructor the Braze argument comes last,
     * but the fields end up the same as with the other constructors.
     */
    public BrazeStringPairCall(String name, String value, Braze braze) {
        this.selector = 0;
        this.name = name;
        this.value = value;
        this.braze = braze;
    }

    /**
     * Lets the caller choose the selector: 0 gives b1, 1 gives E1, 2 gives z, and anything else
     * gives h0.
     */
    public BrazeStringPairCall(String name, Braze braze, String value, int selector) {
        this.selector = selector;
        this.name = name;
        this.braze = braze;
        this.value = value;
    }

    /**
     * Fixes selector 3, which has no case of its own in the switch and so lands on h0.
     */
    public BrazeStringPairCall(Braze braze, String name, String value) {
        this.selector = 3;
        this.braze = braze;
        this.name = name;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0:
                return Braze.b1(braze, name, value);
            case 1:
                return Braze.E1(braze, name, value);
            case 2:
                return Braze.z(braze, name, value);
            default:
                return Braze.h0(braze, name, value);
        }
    }
}
