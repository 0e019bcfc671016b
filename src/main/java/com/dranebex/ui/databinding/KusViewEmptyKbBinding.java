package com.dranebex.ui.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class KusViewEmptyKbBinding {
    @NonNull
    private final TextView rootView;

    private KusViewEmptyKbBinding(@NonNull TextView rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static KusViewEmptyKbBinding bind(@NonNull View rootView) {
        return new KusViewEmptyKbBinding((TextView) rootView);
    }
}
