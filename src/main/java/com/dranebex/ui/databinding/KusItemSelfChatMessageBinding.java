/*
 * Binds a LinearLayout chat row with tvMessageSelf, a nested attachment binding, a timestamp and
 * an error TextView. inflate builds the row and passes it to bind. bind finds the views by id in
 * order and binds the included attachment root through KusItemChatAttachmentBinding. It throws
 * naming the first missing id.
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

public final class KusItemSelfChatMessageBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvMessageSelf;

    /**
     * Holds the nested binding, so the attachment's children are reached through it rather than by
     * a second id search.
     */
    @NonNull
    public final KusItemChatAttachmentBinding attachmentLayout;

    @NonNull
    public final TextView tvTimestamp;

    @NonNull
    public final TextView tvErrorMessage;

    private KusItemSelfChatMessageBinding(@NonNull LinearLayout rootView, @NonNull TextView tvMessageSelf, @NonNull KusItemChatAttachmentBinding attachmentLayout, @NonNull TextView tvTimestamp, @NonNull TextView tvErrorMessage) {
        this.rootView = rootView;
        this.tvMessageSelf = tvMessageSelf;
        this.attachmentLayout = attachmentLayout;
        this.tvTimestamp = tvTimestamp;
        this.tvErrorMessage = tvErrorMessage;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KusItemSelfChatMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent gives layout params only at inflation. attachToParent true requires parent
        // non-null.
        View root = inflater.inflate(KusResources.layout.kus_item_self_chat_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KusItemSelfChatMessageBinding bind(@NonNull View rootView) {
        int viewId;
        missingId: {
            viewId = KusResources.ViewIds.tv_message_self;
            TextView tvMessageSelf = ViewBindings.findChildViewById(rootView, viewId);
            if (tvMessageSelf == null) {
                break missingId;
            }
            // The included layout's root must exist before its binding is made. A missing include
            // fails here with attachment_layout's name.
            viewId = KusResources.ViewIds.attachment_layout;
            View attachmentLayoutView = ViewBindings.findChildViewById(rootView, viewId);
            if (attachmentLayoutView == null) {
                break missingId;
            }
            // An exception from this nested bind passes straight out, not through the throw below.
            KusItemChatAttachmentBinding attachmentLayout = KusItemChatAttachmentBinding.bind(attachmentLayoutView);
            viewId = KusResources.ViewIds.tv_timestamp;
            TextView tvTimestamp = ViewBindings.findChildViewById(rootView, viewId);
            if (tvTimestamp == null) {
                break missingId;
            }
            viewId = KusResources.ViewIds.tv_error_message;
            TextView tvErrorMessage = ViewBindings.findChildViewById(rootView, viewId);
            if (tvErrorMessage == null) {
                break missingId;
            }
            // All four lookups succeeded. The cast throws if the root isn't a LinearLayout.
            return new KusItemSelfChatMessageBinding((LinearLayout) rootView, tvMessageSelf, attachmentLayout, tvTimestamp, tvErrorMessage);
        }
        // For example, with tv_error_message absent, the first three views are found and the
        // message names tv_error_message.
        String name = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
