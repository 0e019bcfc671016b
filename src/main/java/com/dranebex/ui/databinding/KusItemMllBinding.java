/*
 * Binds a LinearLayout row made of a TextView, itemText, and an ImageView, rightIcon. inflate
 * creates the row and passes it to bind. bind finds both views by id and throws naming the first
 * one missing.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.dranebex.ui.KusResources;

public final class KusItemMllBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView itemText;

    @NonNull
    public final ImageView rightIcon;

    private KusItemMllBinding(@NonNull LinearLayout rootView, @NonNull TextView itemText, @NonNull ImageView rightIcon) {
        this.rootView = rootView;
        this.itemText = itemText;
        this.rightIcon = rightIcon;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KusItemMllBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params only. The row joins parent below, and only when
        // attachToParent is true, which needs parent non-null.
        View root = inflater.inflate(KusResources.layout.kus_item_mll, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KusItemMllBinding bind(@NonNull View rootView) {
        // Nested ifs stand in for a labeled block. viewId is item_text until that view is found,
        // then right_icon, so the throw below names whichever lookup failed.
        int viewId = KusResources.ViewIds.item_text;
        TextView itemText = ViewBindings.findChildViewById(rootView, viewId);
        if (itemText != null) {
            viewId = KusResources.ViewIds.right_icon;
            ImageView rightIcon = ViewBindings.findChildViewById(rootView, viewId);
            if (rightIcon != null) {
                // The cast throws if the root isn't a LinearLayout.
                return new KusItemMllBinding((LinearLayout) rootView, itemText, rightIcon);
            }
        }
        String name = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
