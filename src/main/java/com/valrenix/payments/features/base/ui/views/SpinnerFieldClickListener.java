/*
 * Relays clicks on a SpinnerFieldItemView to one of its three static field handlers, passing the
 * stored view and the clicked view. Types 0 and 1 choose the first two handlers.
 */
package com.valrenix.payments.features.base.ui.views;

import android.view.View;

public final class SpinnerFieldClickListener implements android.view.View.OnClickListener {
    // Selects which field handler the click is forwarded to.
    public final int type;
    public final SpinnerFieldItemView fieldView;

    public SpinnerFieldClickListener(SpinnerFieldItemView spinnerFieldItemView, int type) {
        this.type = type;
        this.fieldView = spinnerFieldItemView;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                SpinnerFieldItemView.onFirstFieldClick(this.fieldView, view);
                return;
            case 1:
                SpinnerFieldItemView.onSecondFieldClick(this.fieldView, view);
                return;
            // Catches type 2, every value above it and any negative value.
            default:
                SpinnerFieldItemView.onThirdFieldClick(this.fieldView, view);
                return;
        }
    }
}
