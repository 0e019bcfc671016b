/*
 * Binds the error screen, made of a title, a description, an image and a toolbar, all of them
 * required. inflate builds the view tree from KusResources.layout.kus_fragment_error and passes
 * the root to bind. bind looks up the four children in a fixed order and throws a
 * NullPointerException naming the first one not found. The root is cast to CoordinatorLayout, so a
 * different root type throws ClassCastException.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.viewbinding.ViewBindings;
import com.dranebex.ui.KusResources;

public final class KusFragmentErrorBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final TextView errorDescription;

    @NonNull
    public final ImageView errorImage;

    @NonNull
    public final TextView errorTitle;

    @NonNull
    public final Toolbar toolbar;

    private KusFragmentErrorBinding(@NonNull CoordinatorLayout rootView,
            @NonNull TextView errorDescription, @NonNull ImageView errorImage,
            @NonNull TextView errorTitle, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.errorDescription = errorDescription;
        this.errorImage = errorImage;
        this.errorTitle = errorTitle;
        this.toolbar = toolbar;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KusFragmentErrorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KusFragmentErrorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout parameters only. Adding to it happens separately, and only
        // when attachToParent is true, which then requires parent to be non-null.
        View root = inflater.inflate(KusResources.layout.kus_fragment_error, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KusFragmentErrorBinding bind(@NonNull View rootView) {
        // Records the id of each required lookup just before it runs, so a break leaves the
        // missing view's id here.
        int viewId;
        missingId: {
        viewId = KusResources.ViewIds.error_description;
        // Each result is cast to the declared type. A view with the right id but another type
        // throws ClassCastException rather than causing a break.
        TextView errorDescription = (TextView) ViewBindings.findChildViewById(rootView, viewId);
        if (errorDescription == null) {
            break missingId;
        }

        viewId = KusResources.ViewIds.error_image;
        ImageView errorImage = (ImageView) ViewBindings.findChildViewById(rootView, viewId);
        if (errorImage == null) {
            break missingId;
        }

        viewId = KusResources.ViewIds.error_title;
        TextView errorTitle = (TextView) ViewBindings.findChildViewById(rootView, viewId);
        if (errorTitle == null) {
            break missingId;
        }

        viewId = KusResources.ViewIds.toolbar;
        Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, viewId);
        if (toolbar == null) {
            break missingId;
        }

        // Runs only after all four lookups succeed, so every field of the result is non-null.
        return new KusFragmentErrorBinding((CoordinatorLayout) rootView, errorDescription,
                errorImage, errorTitle, toolbar);
        }
        // Example: if error_image is missing, the first lookup succeeds, the second breaks, and
        // the message names error_image.
        String name = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
