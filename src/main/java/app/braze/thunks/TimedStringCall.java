/*
 * Captures a string with a long time, and passes both to BrazeUser.Y or y0_2.b on invoke().
 */
package app.braze.thunks;

import callbacks.FocusChangeListener;

import com.braze.BrazeUser;
import com.braze.managers.y0_2;

public final class TimedStringCall implements FocusChangeListener {

    public final String name;
    public final long time;
    public final int selector;

    public TimedStringCall(String name, long time, int selector) {
        this.selector = selector;
        this.name = name;
        this.time = time;
    }

    @Override
    public final Object invoke() {
        // The two targets take the arguments in opposite orders: case 0 passes the time first, and
        // the default passes the name first.
        switch (selector) {
            case 0:
                return BrazeUser.Y(time, name);
            default:
                return y0_2.b(name, time);
        }
    }
}
