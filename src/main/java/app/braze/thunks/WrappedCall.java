/*
 * Holds another FocusChangeListener and hands it, without invoking it, to one of three static
 * methods chosen by the selector.
 */
package app.braze.thunks;

import callbacks.FocusChangeListener;

import com.braze.support.BrazeLogger;

public final class WrappedCall implements FocusChangeListener {

    public final FocusChangeListener supplier;
    public final int selector;

    public WrappedCall(FocusChangeListener supplier, int selector) {
        this.selector = selector;
        this.supplier = supplier;
    }

    @Override
    public final Object invoke() {
        // Selector 0 picks o_2.a, 1 picks q_2.a, and any other value picks BrazeLogger.a. Whether
        // and when the wrapped listener's invoke() runs is decided by that target.
        switch (selector) {
            case 0:
                return com.braze.o_2.a(supplier);
            case 1:
                return com.braze.q_2.a(supplier);
            default:
                return BrazeLogger.a(supplier);
        }
    }
}
