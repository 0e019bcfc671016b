/*
 * Captures a Braze instance and a string key, and on invoke() forwards both to one of four static
 * Braze methods picked by the selector.
 */
package app.braze.thunks;

import callbacks.FocusChangeListener;

import com.braze.Braze;

public final class BrazeKeyCall implements FocusChangeListener {

    public final Braze braze;
    public final String key;
    public final int selector;

    public BrazeKeyCall(Braze braze, String key, int selector) {
        this.selector = selector;
        this.braze = braze;
        this.key = key;
    }

    @Override
    public final Object invoke() {
        // Only 0, 1 and 2 are matched, and 3 or any other int goes to r1. The key is passed
        // through without checks, so a null key reaches the target as null.
        switch (selector) {
            case 0:
                return Braze.K(braze, key);
            case 1:
                return Braze.x1(braze, key);
            case 2:
                return Braze.O1(braze, key);
            default:
                return Braze.r1(braze, key);
        }
    }
}
