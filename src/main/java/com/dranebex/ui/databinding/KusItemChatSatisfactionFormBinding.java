/*
 * Binds an item layout for a satisfaction form under a LinearLayout root: an agent avatar,
 * introduction and rating-prompt texts, an included rating layout, low and high labels, a divider,
 * a change-feedback button and a timestamp. The included rating layout is found as a plain View
 * and then bound by KusItemRatingBinding.bind, so it is exposed as a nested binding rather than a
 * view. inflate builds the tree and passes it to bind, which resolves the nine children in order
 * and throws a NullPointerException for the first missing one.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.dranebex.ui.KusResources;
import com.dranebex.ui.ui.customviews.KusAvatarView;

public final class KusItemChatSatisfactionFormBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final KusAvatarView agentAvatar;

    @NonNull
    public final TextView tvIntroduction;

    @NonNull
    public final TextView tvRatingPrompt;

    /**
     * This is a nested binding for the included rating layout, not a view; its own children are
     * reached through it.
     */
    @NonNull
    public final KusItemRatingBinding ratingLayout;

    @NonNull
    public final TextView tvLowLabel;

    @NonNull
    public final TextView tvHighLabel;

    @NonNull
    public final View divider;

    @NonNull
    public final Button btnChangeFeedback;

    @NonNull
    public final TextView tvTimestamp;

    private KusItemChatSatisfactionFormBinding(@NonNull LinearLayout rootView, @NonNull KusAvatarView agentAvatar, @NonNull TextView tvIntroduction, @NonNull TextView tvRatingPrompt, @NonNull KusItemRatingBinding ratingLayout, @NonNull TextView tvLowLabel, @NonNull TextView tvHighLabel, @NonNull View divider, @NonNull Button btnChangeFeedback, @NonNull TextView tvTimestamp) {
        this.rootView = rootView;
        this.agentAvatar = agentAvatar;
        this.tvIntroduction = tvIntroduction;
        this.tvRatingPrompt = tvRatingPrompt;
        this.ratingLayout = ratingLayout;
        this.tvLowLabel = tvLowLabel;
        this.tvHighLabel = tvHighLabel;
        this.divider = divider;
        this.btnChangeFeedback = btnChangeFeedback;
        this.tvTimestamp = tvTimestamp;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KusItemChatSatisfactionFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so that the addView below is the only attach; parent still
        // supplies layout parameters.
        View root = inflater.inflate(KusResources.layout.kus_item_chat_satisfaction_form, parent, false);
        if (attachToParent) {
            // A null parent throws here if attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KusItemChatSatisfactionFormBinding bind(@NonNull View rootView) {
        int viewId;
        // Each lookup sets viewId first, so a break reports the view that failed and skips the
        // rest; if tv_rating_prompt is missing, rating_layout and the later IDs are never
        // searched.
        missingId: {
            viewId = KusResources.ViewIds.agent_avatar;
            KusAvatarView agentAvatar = ViewBindings.findChildViewById(rootView, viewId);
            if (agentAvatar == null) {
                break missingId;
            }
            viewId = KusResources.ViewIds.tv_introduction;
            TextView tvIntroduction = ViewBindings.findChildViewById(rootView, viewId);
            if (tvIntroduction == null) {
                break missingId;
            }
            viewId = KusResources.ViewIds.tv_rating_prompt;
            TextView tvRatingPrompt = ViewBindings.findChildViewById(rootView, viewId);
            if (tvRatingPrompt == null) {
                break missingId;
            }
            viewId = KusResources.ViewIds.rating_layout;
            // Looked up as a plain View because the type of the included layout's root is left to
            // KusItemRatingBinding.
            View ratingLayoutView = ViewBindings.findChildViewById(rootView, viewId);
            if (ratingLayoutView == null) {
                break missingId;
            }
            // Runs before the remaining lookups, so anything KusItemRatingBinding.bind throws
            // comes out before tv_low_label is checked and bypasses the message built below.
            KusItemRatingBinding ratingLayout = KusItemRatingBinding.bind(ratingLayoutView);
            viewId = KusResources.ViewIds.tv_low_label;
            TextView tvLowLabel = ViewBindings.findChildViewById(rootView, viewId);
            if (tvLowLabel == null) {
                break missingId;
            }
            viewId = KusResources.ViewIds.tv_high_label;
            TextView tvHighLabel = ViewBindings.findChildViewById(rootView, viewId);
            if (tvHighLabel == null) {
                break missingId;
            }
            viewId = KusResources.ViewIds.divider;
            // divider is kept as a plain View, so any view class at that ID is accepted.
            View divider = ViewBindings.findChildViewById(rootView, viewId);
            if (divider == null) {
                break missingId;
            }
            viewId = KusResources.ViewIds.btn_change_feedback;
            Button btnChangeFeedback = ViewBindings.findChildViewById(rootView, viewId);
            if (btnChangeFeedback == null) {
                break missingId;
            }
            viewId = KusResources.ViewIds.tv_timestamp;
            TextView tvTimestamp = ViewBindings.findChildViewById(rootView, viewId);
            if (tvTimestamp == null) {
                break missingId;
            }
            // Requires a LinearLayout root and is reached only once all nine lookups succeed.
            return new KusItemChatSatisfactionFormBinding((LinearLayout) rootView, agentAvatar, tvIntroduction, tvRatingPrompt, ratingLayout, tvLowLabel, tvHighLabel, divider, btnChangeFeedback, tvTimestamp);
        }
        String name = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
