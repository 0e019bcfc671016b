/*
 * Holds a Braze instance together with a manager object from the library's managers package, and
 * hands both to M0 or E when invoke() is called.
 */
package app.braze.thunks;

import callbacks.FocusChangeListener;

import com.braze.Braze;

public final class BrazeManagerCall implements FocusChangeListener {

    public final Braze braze;
    public final com.braze.managers.a_2 manager;
    public final int selector;

    public BrazeManagerCall(Braze braze, com.braze.managers.a_2 manager, int selector) {
        this.selector = selector;
        this.braze = braze;
        this.manager = manager;
    }

    @Override
    public final Object invoke() {
        // Selector 0 picks M0 and every other value picks E, with the Braze instance always passed
        // first.
        switch (selector) {
            case 0:
                return Braze.M0(braze, manager);
            default:
                return Braze.E(braze, manager);
        }
    }
}
