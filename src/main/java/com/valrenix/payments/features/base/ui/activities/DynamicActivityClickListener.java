/*
 * Routes view clicks from a DynamicActivity to one of two static handlers, chosen by the type
 * fixed at construction. Type 0 selects onFirstViewClick, and every other value, including
 * negatives, selects onSecondViewClick. Both handlers receive the stored activity and the clicked
 * view.
 */
package com.valrenix.payments.features.base.ui.activities;

import android.view.View;

public final class DynamicActivityClickListener implements android.view.View.OnClickListener {
    // Selects which activity handler the click is forwarded to.
    public final int type;
    public final DynamicActivity activity;

    public DynamicActivityClickListener(DynamicActivity dynamicActivity, int type) {
        this.type = type;
        this.activity = dynamicActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                DynamicActivity.onFirstViewClick(this.activity, view);
                return;
            default:
                DynamicActivity.onSecondViewClick(this.activity, view);
                return;
        }
    }
}
