/*
 * Captures a string and a boolean, and on invoke() passes them to one of three static methods: two
 * on Braze and one on BrazeNotificationUtils.
 */
package app.braze.thunks;

import callbacks.FocusChangeListener;

import com.braze.Braze;
import com.braze.push.BrazeNotificationUtils;

public final class NamedFlagCall implements FocusChangeListener {

    public final String name;
    public final boolean flag;
    public final int selector;

    public NamedFlagCall(int selector, String name, boolean flag) {
        this.selector = selector;
        this.name = name;
        this.flag = flag;
    }

    @Override
    public final Object invoke() {
        // Selector 0 gives r0 and 1 gives y0. Selector 2 or any other value gives
        // BrazeNotificationUtils.t.
        switch (selector) {
            case 0:
                return Braze.r0(name, flag);
            case 1:
                return Braze.y0(name, flag);
            default:
                return BrazeNotificationUtils.t(name, flag);
        }
    }
}
