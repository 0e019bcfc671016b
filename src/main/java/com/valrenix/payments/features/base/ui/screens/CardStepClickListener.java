/*
 * Dispatches clicks to one of three static CardStepScreen handlers, passing the stored screen and
 * the clicked view. Types 0 and 1 pick the first two handlers, and every other value, not only 2,
 * reaches the third.
 */
package com.valrenix.payments.features.base.ui.screens;

import android.view.View;

public final class CardStepClickListener implements android.view.View.OnClickListener {
    // Selects which screen handler the click is forwarded to.
    public final int type;
    public final CardStepScreen screen;

    public CardStepClickListener(CardStepScreen cardStepScreen, int type) {
        this.type = type;
        this.screen = cardStepScreen;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                CardStepScreen.onFirstScreenClick(this.screen, view);
                return;
            case 1:
                CardStepScreen.onSecondScreenClick(this.screen, view);
                return;
            default:
                CardStepScreen.onThirdScreenClick(this.screen, view);
                return;
        }
    }
}
