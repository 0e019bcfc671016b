/*
 * Binds a ConstraintLayout with an offline image, a title and a sub-title to final fields. bind
 * finds the three children by id in that order and throws naming the first one missing. There is
 * no inflate method, so the caller hands over a view that already exists.
 */
package com.dranebex.ui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.dranebex.ui.KusResources;

public final class KusViewEmptyChatHistoryBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The same object as rootView: it is set from the root in the constructor, not found by id.
     */
    @NonNull
    public final ConstraintLayout emptyChatViewConstraintLayout;

    @NonNull
    public final ImageView offlineImage;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView subTitle;

    private KusViewEmptyChatHistoryBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView offlineImage,
            @NonNull TextView title, @NonNull TextView subTitle) {
        this.rootView = rootView;
        this.emptyChatViewConstraintLayout = rootView;
        this.offlineImage = offlineImage;
        this.title = title;
        this.subTitle = subTitle;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KusViewEmptyChatHistoryBinding bind(@NonNull View rootView) {
        // viewId is set before each lookup so the throw below names the view that wasn't found,
        // for example sub_title when only it is absent.
        int viewId;
        missingId: {
            viewId = KusResources.ViewIds.offline_image;
            ImageView offlineImage = ViewBindings.findChildViewById(rootView, viewId);
            if (offlineImage == null) {
                break missingId;
            }
            viewId = KusResources.ViewIds.title;
            TextView title = ViewBindings.findChildViewById(rootView, viewId);
            if (title == null) {
                break missingId;
            }
            viewId = KusResources.ViewIds.sub_title;
            TextView subTitle = ViewBindings.findChildViewById(rootView, viewId);
            if (subTitle == null) {
                break missingId;
            }
            // The cast throws if the root isn't a ConstraintLayout.
            return new KusViewEmptyChatHistoryBinding((ConstraintLayout) rootView, offlineImage, title, subTitle);
        }
        String name = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
