/*
 * Binds a LinearLayout row with a title TextView, a description TextView and an ImageView to final
 * fields. inflate inflates the row, attaches it if asked, and defers to bind. bind finds the three
 * views by id in the order title, description, image. It builds the binding only if all three are
 * present, and otherwise throws with the first missing id's name.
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

public final class KusItemKobjectActionBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView actionTitle;

    @NonNull
    public final TextView actionDescription;

    @NonNull
    public final ImageView actionImage;

    /**
     * Private, so instances come only from bind, after every view has been checked non-null.
     */
    private KusItemKobjectActionBinding(@NonNull LinearLayout rootView, @NonNull TextView actionTitle, @NonNull TextView actionDescription,
            @NonNull ImageView actionImage) {
        this.rootView = rootView;
        this.actionTitle = actionTitle;
        this.actionDescription = actionDescription;
        this.actionImage = actionImage;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KusItemKobjectActionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attach false still takes layout params from parent. attachToParent true
        // with a null parent fails at addView.
        View root = inflater.inflate(KusResources.layout.kus_item_kobject_action, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KusItemKobjectActionBinding bind(@NonNull View rootView) {
        int viewId;
        // viewId tracks the lookup in progress. For example, with action_description absent the
        // block exits there, action_image is never searched, and the message names
        // action_description.
        missingId: {
            viewId = KusResources.ViewIds.action_title;
            TextView actionTitle = ViewBindings.findChildViewById(rootView, viewId);
            if (actionTitle == null) {
                break missingId;
            }
            viewId = KusResources.ViewIds.action_description;
            TextView actionDescription = ViewBindings.findChildViewById(rootView, viewId);
            if (actionDescription == null) {
                break missingId;
            }
            viewId = KusResources.ViewIds.action_image;
            ImageView actionImage = ViewBindings.findChildViewById(rootView, viewId);
            if (actionImage == null) {
                break missingId;
            }
            // The cast throws if the root view isn't a LinearLayout.
            return new KusItemKobjectActionBinding((LinearLayout) rootView, actionTitle, actionDescription, actionImage);
        }
        String name = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
