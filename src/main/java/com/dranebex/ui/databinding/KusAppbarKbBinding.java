/*
 * Wraps an app bar layout with an avatar, a title, the min image, search bar text and a search
 * button, all of them required. bind looks them up in that order under a LinearLayout root and
 * throws on the first one that is missing. There is no inflate here, so the caller must already
 * hold the inflated view.
 */
package com.dranebex.ui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.dranebex.ui.KusResources;
import com.dranebex.ui.ui.customviews.KusAvatarView;

public final class KusAppbarKbBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final KusAvatarView teamAvatar;

    @NonNull
    public final TextView title;

    @NonNull
    public final ImageView min;

    @NonNull
    public final TextView searchBar;

    @NonNull
    public final ImageView searchButton;

    private KusAppbarKbBinding(@NonNull LinearLayout rootView, @NonNull KusAvatarView teamAvatar, @NonNull TextView title,
            @NonNull ImageView min, @NonNull TextView searchBar, @NonNull ImageView searchButton) {
        this.rootView = rootView;
        this.teamAvatar = teamAvatar;
        this.title = title;
        this.min = min;
        this.searchBar = searchBar;
        this.searchButton = searchButton;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KusAppbarKbBinding bind(@NonNull View rootView) {
        int viewId;
        // Each step overwrites viewId before its lookup, so a break leaves it pointing at the view
        // just found missing.
        missingId: {
            viewId = KusResources.ViewIds.team_avatar;
            KusAvatarView teamAvatar = ViewBindings.findChildViewById(rootView, viewId);
            if (teamAvatar == null) {
                break missingId;
            }
            viewId = KusResources.ViewIds.title;
            TextView title = ViewBindings.findChildViewById(rootView, viewId);
            if (title == null) {
                break missingId;
            }
            viewId = KusResources.ViewIds.min;
            ImageView min = ViewBindings.findChildViewById(rootView, viewId);
            if (min == null) {
                break missingId;
            }
            viewId = KusResources.ViewIds.search_bar;
            // The generic lookup casts at this assignment, so a view of another class at
            // search_bar fails here with ClassCastException rather than returning null.
            TextView searchBar = ViewBindings.findChildViewById(rootView, viewId);
            if (searchBar == null) {
                break missingId;
            }
            viewId = KusResources.ViewIds.search_button;
            ImageView searchButton = ViewBindings.findChildViewById(rootView, viewId);
            if (searchButton == null) {
                break missingId;
            }
            // The root cast means bind accepts only a LinearLayout root.
            return new KusAppbarKbBinding((LinearLayout) rootView, teamAvatar, title, min, searchBar, searchButton);
        }
        String name = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
