/*
 * Binds a LinearLayout chat row with an avatar, message text, a timestamp, a TextView named
 * textAiGenerated and a nested attachment layout. inflate builds the row and passes it to bind.
 * bind checks the views by id in order; for the attachment, it finds the included root view and
 * binds it through KusItemChatAttachmentBinding. The result exposes that nested binding itself, so
 * the attachment's children are reached through attachmentLayout rather than by id.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.dranebex.ui.KusResources;
import com.dranebex.ui.ui.customviews.KusAvatarView;

public final class KusItemOtherChatMessageBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final KusAvatarView agentAvatar;

    @NonNull
    public final TextView tvMessage;

    @NonNull
    public final KusItemChatAttachmentBinding attachmentLayout;

    @NonNull
    public final TextView tvTimestamp;

    @NonNull
    public final TextView textAiGenerated;

    private KusItemOtherChatMessageBinding(@NonNull LinearLayout rootView, @NonNull KusAvatarView agentAvatar, @NonNull TextView tvMessage, @NonNull KusItemChatAttachmentBinding attachmentLayout, @NonNull TextView tvTimestamp, @NonNull TextView textAiGenerated) {
        this.rootView = rootView;
        this.agentAvatar = agentAvatar;
        this.tvMessage = tvMessage;
        this.attachmentLayout = attachmentLayout;
        this.tvTimestamp = tvTimestamp;
        this.textAiGenerated = textAiGenerated;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KusItemOtherChatMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToParent true requires a non-null parent for the addView below.
        View root = inflater.inflate(KusResources.layout.kus_item_other_chat_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KusItemOtherChatMessageBinding bind(@NonNull View rootView) {
        int viewId;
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
            // The included layout is first found as a plain View, so a missing include reports
            // attachment_layout before its children are checked.
            viewId = KusResources.ViewIds.attachment_layout;
            View attachmentLayoutView = ViewBindings.findChildViewById(rootView, viewId);
            if (attachmentLayoutView == null) {
                break missingId;
            }
            // Anything this nested bind throws passes straight out and skips the throw below.
            KusItemChatAttachmentBinding attachmentLayout = KusItemChatAttachmentBinding.bind(attachmentLayoutView);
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
            // Reached only when all five lookups succeeded. The cast throws if the root view isn't
            // a LinearLayout.
            return new KusItemOtherChatMessageBinding((LinearLayout) rootView, agentAvatar, tvMessage, attachmentLayout, tvTimestamp, textAiGenerated);
        }
        // viewId holds the id of the failed lookup, for example tv_timestamp when only that view
        // is absent.
        String name = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
