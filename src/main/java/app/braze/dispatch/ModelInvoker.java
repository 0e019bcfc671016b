/*
 * Deferred call holding one model. invoke passes it to one of six static w_2 methods selected by
 * kind and returns the result unchanged.
 */
package app.braze.dispatch;

import functions.FocusChangeListener;

public final class ModelInvoker implements FocusChangeListener {
    public final int kind;
    public final com.braze.models.n_2 model;

    public ModelInvoker(com.braze.models.n_2 model, int kind) {
        this.kind = kind;
        this.model = model;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return com.braze.managers.w_2.c(model);
            case 1:
                return com.braze.managers.w_2.d(model);
            case 2:
                return com.braze.managers.w_2.e(model);
            case 3:
                return com.braze.managers.w_2.f(model);
            case 4:
                return com.braze.managers.w_2.a(model);
            // Any kind other than 0 to 4 reaches b; for example, kind 9 behaves like kind 5.
            default:
                return com.braze.managers.w_2.b(model);
        }
    }
}
