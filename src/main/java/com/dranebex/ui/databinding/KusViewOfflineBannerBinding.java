/*
 * Wraps a layout made of a single TextView. bind only casts the given view to TextView, which
 * throws ClassCastException if it is another type, and it looks up no children.
 */
package com.dranebex.ui.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class KusViewOfflineBannerBinding {
    @NonNull
    private final TextView rootView;

    private KusViewOfflineBannerBinding(@NonNull TextView rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static KusViewOfflineBannerBinding bind(@NonNull View rootView) {
        return new KusViewOfflineBannerBinding((TextView) rootView);
    }
}
