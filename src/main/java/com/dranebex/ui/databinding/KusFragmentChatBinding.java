/*
 * Binds the chat screen layout to typed fields: a toolbar, the chat RecyclerView, a watermark
 * image, a RecyclerView of thumbnails, an input LinearLayout, attach and send buttons, and a
 * message EditText, all under a LinearLayout root. inflate builds the tree and passes it to bind.
 * bind resolves all eight children in a fixed order and throws a NullPointerException naming the
 * first one it cannot find.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import com.dranebex.ui.KusResources;

/**
 * Fields are final and set once by the private constructor, which only bind calls, so a binding
 * never holds a null view.
 */
public final class KusFragmentChatBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final RecyclerView rvChat;

    @NonNull
    public final ImageView dranebexWatermark;

    @NonNull
    public final RecyclerView rvThumbnails;

    @NonNull
    public final LinearLayout inputLayout;

    @NonNull
    public final Button btnAttach;

    @NonNull
    public final EditText etMessage;

    @NonNull
    public final Button btnSend;

    private KusFragmentChatBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar,
            @NonNull RecyclerView rvChat, @NonNull ImageView dranebexWatermark,
            @NonNull RecyclerView rvThumbnails, @NonNull LinearLayout inputLayout, @NonNull Button btnAttach,
            @NonNull EditText etMessage, @NonNull Button btnSend) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.rvChat = rvChat;
        this.dranebexWatermark = dranebexWatermark;
        this.rvThumbnails = rvThumbnails;
        this.inputLayout = inputLayout;
        this.btnAttach = btnAttach;
        this.etMessage = etMessage;
        this.btnSend = btnSend;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KusFragmentChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so that attaching is left to the check below, while parent still
        // resolves the root's layout parameters.
        View root = inflater.inflate(KusResources.layout.kus_fragment_chat, parent, false);
        if (attachToParent) {
            // Needs a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KusFragmentChatBinding bind(@NonNull View rootView) {
        int viewId;
        // Lookups run in declaration order, and each break leaves viewId set to the view that
        // failed; a layout missing both rv_thumbnails and btn_send therefore reports
        // rv_thumbnails.
        missingId: {
            viewId = KusResources.ViewIds.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, viewId);
            if (toolbar == null) {
                break missingId;
            }
            viewId = KusResources.ViewIds.rv_chat;
            RecyclerView rvChat = ViewBindings.findChildViewById(rootView, viewId);
            if (rvChat == null) {
                break missingId;
            }
            viewId = KusResources.ViewIds.dranebex_watermark;
            ImageView dranebexWatermark = ViewBindings.findChildViewById(rootView, viewId);
            if (dranebexWatermark == null) {
                break missingId;
            }
            viewId = KusResources.ViewIds.rv_thumbnails;
            RecyclerView rvThumbnails = ViewBindings.findChildViewById(rootView, viewId);
            if (rvThumbnails == null) {
                break missingId;
            }
            viewId = KusResources.ViewIds.input_layout;
            // findChildViewById searches the descendants of rootView, so these views may sit at
            // any depth, including inside inputLayout.
            LinearLayout inputLayout = ViewBindings.findChildViewById(rootView, viewId);
            if (inputLayout == null) {
                break missingId;
            }
            viewId = KusResources.ViewIds.btn_attach;
            Button btnAttach = ViewBindings.findChildViewById(rootView, viewId);
            if (btnAttach == null) {
                break missingId;
            }
            viewId = KusResources.ViewIds.et_message;
            EditText etMessage = ViewBindings.findChildViewById(rootView, viewId);
            if (etMessage == null) {
                break missingId;
            }
            viewId = KusResources.ViewIds.btn_send;
            Button btnSend = ViewBindings.findChildViewById(rootView, viewId);
            if (btnSend == null) {
                break missingId;
            }
            // The root cast requires the layout root to be a LinearLayout; otherwise
            // ClassCastException is thrown after all lookups succeed.
            return new KusFragmentChatBinding((LinearLayout) rootView, toolbar, rvChat, dranebexWatermark, rvThumbnails,
                    inputLayout, btnAttach, etMessage, btnSend);
        }
        // getResourceName turns the failing ID into its package:type/entry name for the message.
        String name = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
