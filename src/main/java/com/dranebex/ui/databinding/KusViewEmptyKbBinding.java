/*
 * Binds a LinearLayout with an empty-state title and description TextView to final fields. There
 * is no inflate method; bind takes an existing view, finds empty_title then empty_description by
 * id, and throws naming the first one missing.
 */
package com.dranebex.ui.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.dranebex.ui.KusResources;

public final class KusViewEmptyKbBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView emptyTitle;

    @NonNull
    public final TextView emptyDescription;

    private KusViewEmptyKbBinding(@NonNull LinearLayout rootView, @NonNull TextView emptyTitle,
            @NonNull TextView emptyDescription) {
        this.rootView = rootView;
        this.emptyTitle = emptyTitle;
        this.emptyDescription = emptyDescription;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KusViewEmptyKbBinding bind(@NonNull View rootView) {
        // viewId starts as empty_title and changes to empty_description only after the title is
        // found, so the throw below reports the right id.
        int viewId = KusResources.ViewIds.empty_title;
        TextView emptyTitle = ViewBindings.findChildViewById(rootView, viewId);
        if (emptyTitle != null) {
            viewId = KusResources.ViewIds.empty_description;
            TextView emptyDescription = ViewBindings.findChildViewById(rootView, viewId);
            if (emptyDescription != null) {
                // Casting throws if the root isn't a LinearLayout.
                return new KusViewEmptyKbBinding((LinearLayout) rootView, emptyTitle, emptyDescription);
            }
        }
        String name = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
