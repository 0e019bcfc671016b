/*
 * Binds the image-viewer layout: a zoomable image view and a close icon inside a RelativeLayout
 * root. inflate builds the view tree from KusResources.layout.kus_fragment_image_viewer, and bind
 * finds both children by id. A missing child throws a NullPointerException naming it, and a root
 * that is not a RelativeLayout throws ClassCastException.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;
import com.dranebex.ui.KusResources;
import com.dranebex.ui.ui.imageviewer.KusZoomImageView;

public final class KusFragmentImageViewerBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Typed as KusZoomImageView, so the view found under image_view must be that class, or the
     * cast in bind throws ClassCastException.
     */
    @NonNull
    public final KusZoomImageView imageView;

    @NonNull
    public final ImageView ivClose;

    private KusFragmentImageViewerBinding(@NonNull RelativeLayout rootView,
            @NonNull KusZoomImageView imageView, @NonNull ImageView ivClose) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.ivClose = ivClose;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KusFragmentImageViewerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KusFragmentImageViewerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout parameters here. Attachment happens in the next step
        // and requires a non-null parent when requested.
        View root = inflater.inflate(KusResources.layout.kus_fragment_image_viewer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KusFragmentImageViewerBinding bind(@NonNull View rootView) {
        int viewId;
        // Each required lookup sets viewId first, so a break leaves the failing id for the message
        // after the block.
        missingId: {
        viewId = KusResources.ViewIds.image_view;
        KusZoomImageView imageView = (KusZoomImageView) ViewBindings.findChildViewById(rootView, viewId);
        if (imageView == null) {
            break missingId;
        }

        viewId = KusResources.ViewIds.ivClose;
        ImageView ivClose = (ImageView) ViewBindings.findChildViewById(rootView, viewId);
        if (ivClose == null) {
            break missingId;
        }

        // Reached only when both lookups succeed, so neither field can be null.
        return new KusFragmentImageViewerBinding((RelativeLayout) rootView,  imageView, ivClose);
        }
        String name = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
