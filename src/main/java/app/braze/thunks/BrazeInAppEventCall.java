/*
 * Packages a Braze instance and an in-app message event so that one of two static Braze calls can
 * run later through invoke(). The int selector, fixed at construction, picks which call runs.
 */
package app.braze.thunks;

import callbacks.FocusChangeListener;

import com.braze.Braze;
import com.braze.events.InAppMessageEvent;

public final class BrazeInAppEventCall implements FocusChangeListener {

    public final Braze braze;
    public final InAppMessageEvent event;
    public final int selector;

    public BrazeInAppEventCall(Braze braze, InAppMessageEvent event, int selector) {
        this.selector = selector;
        this.braze = braze;
        this.event = event;
    }

    @Override
    public final Object invoke() {
        // Selector 0 runs a2. Any other value, negative ones included, falls to t2, so selectors 1
        // and 7 behave the same.
        switch (selector) {
            case 0:
                return Braze.a2(braze, event);
            default:
                return Braze.t2(braze, event);
        }
    }
}
