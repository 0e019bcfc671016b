/*
 * Dispatches a close or back click to the static handler of one of six screens, the classId set at
 * construction choosing the screen. Each handler receives the stored FocusChangeListener, not a
 * screen object, together with the clicked view.
 */
package com.valrenix.payments.features.payment.ui.screens;

import android.view.View;

import listeners.FocusChangeListener;

public final class ScreenActionClickListener implements View.OnClickListener {
    public final int classId;
    public final FocusChangeListener focusChangeListener;

    public ScreenActionClickListener(FocusChangeListener focusChangeListener, int i) {
        this.classId = i;
        this.focusChangeListener = focusChangeListener;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Ids 0 to 4 map in order to CashCodeScreen, CodiScreen, NequiScreen, NuPayScreen (back)
        // and OtpScreen; 5 and every other id, for example -1, reach SevenElevenCodeScreen.
        switch (this.classId) {
            case 0:
                CashCodeScreen.onCloseClick(this.focusChangeListener, view);
                return;
            case 1:
                CodiScreen.onCloseClick(this.focusChangeListener, view);
                return;
            case 2:
                NequiScreen.onCloseClick(this.focusChangeListener, view);
                return;
            case 3:
                NuPayScreen.onBackClick(this.focusChangeListener, view);
                return;
            case 4:
                OtpScreen.onCloseClick(this.focusChangeListener, view);
                return;
            default:
                SevenElevenCodeScreen.onCloseClick(this.focusChangeListener, view);
                return;
        }
    }
}
