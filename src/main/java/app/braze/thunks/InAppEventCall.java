/*
 * Captures an in-app message event and passes it to Braze.c or Braze.J0 on invoke(), as chosen by
 * the selector.
 */
package app.braze.thunks;

import callbacks.FocusChangeListener;

import com.braze.Braze;
import com.braze.events.InAppMessageEvent;

public final class InAppEventCall implements FocusChangeListener {

    public final InAppMessageEvent event;
    public final int selector;

    public InAppEventCall(InAppMessageEvent event, int selector) {
        this.selector = selector;
        this.event = event;
    }

    @Override
    public final Object invoke() {
        // Only 0 selects c. All other values, negative ones included, select J0.
        switch (selector) {
            case 0:
                return Braze.c(event);
            default:
                return Braze.J0(event);
        }
    }
}
