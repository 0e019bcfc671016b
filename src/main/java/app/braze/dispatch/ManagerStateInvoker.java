/*
 * Deferred call holding one manager. invoke routes it to one of five static methods picked by kind
 * and returns that method's result.
 */
package app.braze.dispatch;

import functions.FocusChangeListener;

public final class ManagerStateInvoker implements FocusChangeListener {
    public final int kind;
    public final com.braze.managers.w_2 manager;

    public ManagerStateInvoker(int kind, com.braze.managers.w_2 manager) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return com.braze.managers.w_2.a(manager);
            case 1:
                return com.braze.managers.w_2.d(manager);
            case 2:
                return com.braze.managers.w_2.e(manager);
            case 3:
                return com.braze.managers.w_2.b(manager);
            // Kinds outside 0 to 3, including negatives, all fall through to c.
            default:
                return com.braze.managers.w_2.c(manager);
        }
    }
}
