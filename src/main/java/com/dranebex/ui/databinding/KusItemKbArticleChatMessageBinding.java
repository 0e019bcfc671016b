/*
 * Holds direct references to the five views of a chat row: an avatar view, the message text, a
 * RecyclerView of articles, a timestamp and a TextView named textAiGenerated. inflate builds the
 * row and passes it to bind. bind looks the views up by id in a fixed order and builds the binding
 * only when all five exist.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import com.dranebex.ui.KusResources;
import com.dranebex.ui.ui.customviews.KusAvatarView;

public final class KusItemKbArticleChatMessageBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final KusAvatarView agentAvatar;

    @NonNull
    public final TextView tvMessage;

    /**
     * Bound as a plain view; this binding sets no adapter or layout manager on it.
     */
    @NonNull
    public final RecyclerView rvArticles;

    @NonNull
    public final TextView tvTimestamp;

    @NonNull
    public final TextView textAiGenerated;

    private KusItemKbArticleChatMessageBinding(@NonNull LinearLayout rootView, @NonNull KusAvatarView agentAvatar, @NonNull TextView tvMessage, @NonNull RecyclerView rvArticles, @NonNull TextView tvTimestamp, @NonNull TextView textAiGenerated) {
        this.rootView = rootView;
        this.agentAvatar = agentAvatar;
        this.tvMessage = tvMessage;
        this.rvArticles = rvArticles;
        this.tvTimestamp = tvTimestamp;
        this.textAiGenerated = textAiGenerated;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KusItemKbArticleChatMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates without attaching so the layout params come from parent, then adds the row by
        // hand when asked. parent must be non-null in that case.
        View root = inflater.inflate(KusResources.layout.kus_item_kb_article_chat_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KusItemKbArticleChatMessageBinding bind(@NonNull View rootView) {
        int viewId;
        // Each lookup sets viewId before searching, so the first null breaks out with the id of
        // the missing view, and later views aren't searched.
        missingId: {
            viewId = KusResources.ViewIds.agent_avatar;
            KusAvatarView agentAvatar = ViewBindings.findChildViewById(rootView, viewId);
            if (agentAvatar == null) {
                break missingId;
            }
            viewId = KusResources.ViewIds.tv_message;
            TextView tvMessage = ViewBindings.findChildViewById(rootView, viewId);
            if (tvMessage == null) {
                break missingId;
            }
            viewId = KusResources.ViewIds.rv_articles;
            RecyclerView rvArticles = ViewBindings.findChildViewById(rootView, viewId);
            if (rvArticles == null) {
                break missingId;
            }
            viewId = KusResources.ViewIds.tv_timestamp;
            TextView tvTimestamp = ViewBindings.findChildViewById(rootView, viewId);
            if (tvTimestamp == null) {
                break missingId;
            }
            viewId = KusResources.ViewIds.text_ai_generated;
            TextView textAiGenerated = ViewBindings.findChildViewById(rootView, viewId);
            if (textAiGenerated == null) {
                break missingId;
            }
            // All five views were found here. The root is cast to LinearLayout, which throws if
            // the layout's top view is another type.
            return new KusItemKbArticleChatMessageBinding((LinearLayout) rootView, agentAvatar, tvMessage, rvArticles, tvTimestamp, textAiGenerated);
        }
        // For example, if tv_timestamp is absent, viewId holds its id and the message names that
        // resource.
        String name = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
