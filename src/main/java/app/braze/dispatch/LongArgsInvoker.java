/*
 * Deferred call that stores three longs. When invoked, it passes them in first, second, third
 * order to one of two static a methods, chosen by kind.
 */
package app.braze.dispatch;

import functions.FocusChangeListener;

public final class LongArgsInvoker implements FocusChangeListener {
    public final int kind;
    public final long first;
    public final long second;
    public final long third;

    public LongArgsInvoker(long first, long second, long third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke() {
        long second = this.second;
        long third = this.third;
        long first = this.first;
        // Kind 0 selects the com.braze.managers target; any other kind, including negatives,
        // selects the com.braze.triggers.managers target.
        switch (this.kind) {
            case 0:
                return com.braze.managers.s_2.a(first, second, third);
            default:
                return com.braze.triggers.managers.c_2.a(first, second, third);
        }
    }
}
