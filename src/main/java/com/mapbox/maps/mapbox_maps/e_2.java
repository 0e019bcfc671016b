/*
 * ValueCallback that holds four fixed arguments and, when invoked, forwards them with the incoming
 * value to one of three static helpers. The first constructor serves interaction callbacks and
 * takes an explicit kind. The second takes a UserJavascriptInterfaceBase and always sets kind 2,
 * which leads to the BrazeUser branch. Fields b and c are typed Object because what they hold
 * depends on the constructor.
 */
package com.mapbox.maps.mapbox_maps;

import com.braze.BrazeUser;
import com.braze.ui.UserJavascriptInterfaceBase;
import com.mapbox.maps.InteractionContext;
import com.mapbox.maps.mapbox_maps.pigeons._InteractionsListener;

import functions.ValueCallback;

public final class e_2 implements ValueCallback {
    // Selects which of the merged callbacks this instance runs.
    public final int a;
    public final Object b;
    public final String d;
    public final Object c;
    public final boolean e;

    /**
     * The kind here must be 0 or 1, because any other kind reaches the branch that casts b to
     * UserJavascriptInterfaceBase and c to String.
     */
    public e_2(_InteractionsListener listener, InteractionsController interactionsController, String text, boolean enabled, int kind) {
        this.a = kind;
        this.b = listener;
        this.c = interactionsController;
        this.d = text;
        this.e = enabled;
    }

    @Override
    public final Object invoke(Object object) {
        // Kind 0 falls through to InteractionsController.b and kind 1 goes to d. Any other kind,
        // including the 2 set by the second constructor, goes to UserJavascriptInterfaceBase.f.
        switch (this.a) {
            default: {
                BrazeUser user = (BrazeUser)object;
                return UserJavascriptInterfaceBase.f((UserJavascriptInterfaceBase)this.b, this.d, (String)this.c, this.e, user);
            }
            case 1: {
                InteractionContext context = (InteractionContext)object;
                return InteractionsController.d((_InteractionsListener)this.b, (InteractionsController)this.c, this.d, this.e, context);
            }
            case 0:
        }
        InteractionContext context = (InteractionContext)object;
        return InteractionsController.b((_InteractionsListener)this.b, (InteractionsController)this.c, this.d, this.e, context);
    }

    public e_2(UserJavascriptInterfaceBase userJavascriptInterfaceBase, String text, String value, boolean enabled) {
        this.a = 2;
        this.b = userJavascriptInterfaceBase;
        this.d = text;
        // Here c holds a String, whereas the first constructor stores an InteractionsController in
        // it, and the default branch casts c back to String.
        this.c = value;
        this.e = enabled;
    }
}
