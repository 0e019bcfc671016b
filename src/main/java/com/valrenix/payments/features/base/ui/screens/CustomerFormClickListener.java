/*
 * Relays clicks to one of two static CustomerFormScreen handlers, passing the screen captured at
 * construction together with the clicked view. Type 0 chooses the first handler, and every other
 * value chooses the second.
 */
package com.valrenix.payments.features.base.ui.screens;

import android.view.View;

public final class CustomerFormClickListener implements android.view.View.OnClickListener {
    // Selects which screen handler the click is forwarded to.
    public final int type;
    public final CustomerFormScreen screen;

    public CustomerFormClickListener(CustomerFormScreen customerFormScreen, int type) {
        this.type = type;
        this.screen = customerFormScreen;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                CustomerFormScreen.onFirstScreenClick(this.screen, view);
                return;
            default:
                CustomerFormScreen.onSecondScreenClick(this.screen, view);
                return;
        }
    }
}
