/*
 * Wraps a layout whose only view is a TextView root. bind casts the given view to TextView, which
 * throws ClassCastException for any other type, and it has no child lookups that could fail.
 */
package com.dranebex.ui.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class KusViewChatDisabledBinding {
    @NonNull
    private final TextView rootView;

    private KusViewChatDisabledBinding(@NonNull TextView rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static KusViewChatDisabledBinding bind(@NonNull View rootView) {
        return new KusViewChatDisabledBinding((TextView) rootView);
    }
}
