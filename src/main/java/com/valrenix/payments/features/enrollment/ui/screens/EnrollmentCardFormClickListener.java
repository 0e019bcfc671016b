/*
 * Sends clicks from an enrollment card form to one of two static EnrollmentCardFormScreen
 * handlers, passing the stored screen and the clicked view. Type 0 selects the first handler, and
 * every other value selects the second.
 */
package com.valrenix.payments.features.enrollment.ui.screens;

import android.view.View;

public final class EnrollmentCardFormClickListener implements android.view.View.OnClickListener {
    // Selects which screen handler the click is forwarded to.
    public final int type;
    public final EnrollmentCardFormScreen screen;

    public EnrollmentCardFormClickListener(EnrollmentCardFormScreen enrollmentCardFormScreen, int type) {
        this.type = type;
        this.screen = enrollmentCardFormScreen;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                EnrollmentCardFormScreen.onFirstViewClick(this.screen, view);
                return;
            default:
                EnrollmentCardFormScreen.onSecondViewClick(this.screen, view);
                return;
        }
    }
}
