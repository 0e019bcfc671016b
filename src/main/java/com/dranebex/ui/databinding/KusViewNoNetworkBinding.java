/*
 * Binds an existing LinearLayout and its retry Button, found by the id retry_conversation, to
 * final fields. bind throws a NullPointerException naming that id if the button is absent.
 */
package com.dranebex.ui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.dranebex.ui.KusResources;

public final class KusViewNoNetworkBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button retryConversation;

    private KusViewNoNetworkBinding(@NonNull LinearLayout rootView, @NonNull Button retryConversation) {
        this.rootView = rootView;
        this.retryConversation = retryConversation;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KusViewNoNetworkBinding bind(@NonNull View rootView) {
        int viewId = KusResources.ViewIds.retry_conversation;
        Button retryConversation = ViewBindings.findChildViewById(rootView, viewId);
        // With only one view to find, the throw sits inline instead of after a labeled block. The
        // LinearLayout cast below throws if the root is another type.
        if (retryConversation == null) {
            String name = rootView.getResources().getResourceName(viewId);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        return new KusViewNoNetworkBinding((LinearLayout) rootView, retryConversation);
    }
}
