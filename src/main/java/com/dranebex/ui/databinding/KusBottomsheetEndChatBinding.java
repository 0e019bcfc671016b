/*
 * Binds a bottom sheet with an end-chat button, a loading spinner and a cancel button inside a
 * LinearLayout root. inflate and bind work as a pair: inflate builds the tree without attaching it
 * and adds it to parent only on request. bind then finds each child and throws for the first one
 * missing.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.dranebex.ui.KusResources;

public final class KusBottomsheetEndChatBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button endChat;

    @NonNull
    public final ProgressBar loadingSpinner;

    @NonNull
    public final Button cancel;

    private KusBottomsheetEndChatBinding(@NonNull LinearLayout rootView, @NonNull Button endChat,
            @NonNull ProgressBar loadingSpinner, @NonNull Button cancel) {
        this.rootView = rootView;
        this.endChat = endChat;
        this.loadingSpinner = loadingSpinner;
        this.cancel = cancel;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KusBottomsheetEndChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating against parent with attachToRoot false gives the root its layout parameters
        // but leaves adding it to the step below.
        View root = inflater.inflate(KusResources.layout.kus_bottomsheet_end_chat, parent, false);
        if (attachToParent) {
            // parent may be null only when attachToParent is false.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KusBottomsheetEndChatBinding bind(@NonNull View rootView) {
        int viewId;
        // Lookups run in the order end_chat, loading_spinner, cancel; the first null breaks out
        // with viewId still set to its ID for the message.
        missingId: {
            viewId = KusResources.ViewIds.end_chat;
            Button endChat = ViewBindings.findChildViewById(rootView, viewId);
            if (endChat == null) {
                break missingId;
            }
            viewId = KusResources.ViewIds.loading_spinner;
            ProgressBar loadingSpinner = ViewBindings.findChildViewById(rootView, viewId);
            if (loadingSpinner == null) {
                break missingId;
            }
            viewId = KusResources.ViewIds.cancel;
            Button cancel = ViewBindings.findChildViewById(rootView, viewId);
            if (cancel == null) {
                break missingId;
            }
            // The cast requires the layout root to be a LinearLayout.
            return new KusBottomsheetEndChatBinding((LinearLayout) rootView, endChat, loadingSpinner, cancel);
        }
        String name = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
