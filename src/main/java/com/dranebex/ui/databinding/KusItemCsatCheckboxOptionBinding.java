/*
 * Binds a LinearLayout row holding one CheckBox to a final field, found by id, so callers reach it
 * without searching. inflate builds the row from its layout and hands it to bind. bind checks that
 * the child exists and otherwise throws with the missing id's resource name.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.dranebex.ui.KusResources;

public final class KusItemCsatCheckboxOptionBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CheckBox checkbox;

    private KusItemCsatCheckboxOptionBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkbox) {
        this.rootView = rootView;
        this.checkbox = checkbox;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KusItemCsatCheckboxOptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attach false lets the inflater take layout params from the parent,
        // while adding the row is done below. attachToParent true needs a non-null parent.
        View root = inflater.inflate(KusResources.layout.kus_item_csat_checkbox_option, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KusItemCsatCheckboxOptionBinding bind(@NonNull View rootView) {
        int viewId;
        // viewId keeps the id just searched, so a break out of this block reports that id in the
        // throw below.
        missingId: {
            viewId = KusResources.ViewIds.checkbox;
            CheckBox checkbox = ViewBindings.findChildViewById(rootView, viewId);
            if (checkbox == null) {
                break missingId;
            }
            return new KusItemCsatCheckboxOptionBinding((LinearLayout) rootView, checkbox);
        }
        String name = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
