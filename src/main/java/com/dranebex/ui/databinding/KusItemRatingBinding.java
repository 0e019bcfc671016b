/*
 * Binds a LinearLayout holding five ImageViews, ivRating1 to ivRating5, to final fields in order.
 * inflate creates the layout and hands it to bind. bind looks up iv_rating_1 through iv_rating_5
 * in turn and throws naming the first missing id, so only a layout with all five yields a binding.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.dranebex.ui.KusResources;

public final class KusItemRatingBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Each image view has its own field; the binding offers no indexed access to the five.
     */
    @NonNull
    public final ImageView ivRating1;

    @NonNull
    public final ImageView ivRating2;

    @NonNull
    public final ImageView ivRating3;

    @NonNull
    public final ImageView ivRating4;

    @NonNull
    public final ImageView ivRating5;

    private KusItemRatingBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivRating1, @NonNull ImageView ivRating2, @NonNull ImageView ivRating3, @NonNull ImageView ivRating4, @NonNull ImageView ivRating5) {
        this.rootView = rootView;
        this.ivRating1 = ivRating1;
        this.ivRating2 = ivRating2;
        this.ivRating3 = ivRating3;
        this.ivRating4 = ivRating4;
        this.ivRating5 = ivRating5;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KusItemRatingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflation uses parent only for layout params. The addView below runs only when
        // attachToParent is true and needs parent non-null.
        View root = inflater.inflate(KusResources.layout.kus_item_rating, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KusItemRatingBinding bind(@NonNull View rootView) {
        int viewId;
        // The lookups run in id order, 1 to 5. If iv_rating_3 is missing, 1 and 2 are found, 4 and
        // 5 are never searched, and viewId still holds iv_rating_3's id.
        missingId: {
            viewId = KusResources.ViewIds.iv_rating_1;
            ImageView ivRating1 = ViewBindings.findChildViewById(rootView, viewId);
            if (ivRating1 == null) {
                break missingId;
            }
            viewId = KusResources.ViewIds.iv_rating_2;
            ImageView ivRating2 = ViewBindings.findChildViewById(rootView, viewId);
            if (ivRating2 == null) {
                break missingId;
            }
            viewId = KusResources.ViewIds.iv_rating_3;
            ImageView ivRating3 = ViewBindings.findChildViewById(rootView, viewId);
            if (ivRating3 == null) {
                break missingId;
            }
            viewId = KusResources.ViewIds.iv_rating_4;
            ImageView ivRating4 = ViewBindings.findChildViewById(rootView, viewId);
            if (ivRating4 == null) {
                break missingId;
            }
            viewId = KusResources.ViewIds.iv_rating_5;
            ImageView ivRating5 = ViewBindings.findChildViewById(rootView, viewId);
            if (ivRating5 == null) {
                break missingId;
            }
            // The cast to LinearLayout throws if the inflated root is another view type.
            return new KusItemRatingBinding((LinearLayout) rootView, ivRating1, ivRating2, ivRating3, ivRating4, ivRating5);
        }
        // The resource name, not the raw int, goes into the message, so it reads as the id's name.
        String name = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
