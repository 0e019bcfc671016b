/*
 * Gives typed access to the views of the chat-history screen, so callers do not have to look them
 * up one by one. Both inflate overloads build the view tree from
 * KusResources.layout.kus_fragment_chat_history and pass its root to bind. bind finds each child
 * by id, wraps included sub-layouts in their own binding classes, and hands everything to the
 * private constructor. If a required view is absent, bind throws a NullPointerException naming the
 * first one missing. Views marked @Nullable are looked up but left null when absent. All fields
 * are final, so the object reflects only the views that existed when bind ran.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.viewbinding.ViewBindings;
import com.google.android.material.appbar.AppBarLayout;
import com.dranebex.ui.KusResources;

public final class KusFragmentChatHistoryBinding {
    /**
     * Private and reached through getRoot. bind passes this same object as conversationListLayout,
     * so both name one view.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final AppBarLayout appbarLayout;

    @NonNull
    public final LinearLayout bottomView;

    @NonNull
    public final Button btnNewConversation;

    @NonNull
    public final CoordinatorLayout conversationListLayout;

    @NonNull
    public final SwipeRefreshLayout conversationListSwipeRefresh;

    @Nullable
    public final FrameLayout conversationOfflineBanner;

    /**
     * Holds a binding for an included sub-layout rather than the view itself. bind builds it from
     * the child found under empty_chat_view.
     */
    @NonNull
    public final KusViewEmptyChatHistoryBinding emptyChatView;

    @NonNull
    public final AppCompatImageView dranebexWatermark;

    @Nullable
    public final Toolbar landscapeToolbar;

    @Nullable
    public final ImageView min;

    @Nullable
    public final KusAppbarConversationBinding motionToolbar;

    @NonNull
    public final KusViewNoNetworkBinding noNetworkView;

    @Nullable
    public final KusViewOfflineBannerBinding offlineBanner;

    @NonNull
    public final RecyclerView rvConversation;

    @Nullable
    public final TextView title;

    private KusFragmentChatHistoryBinding(@NonNull CoordinatorLayout rootView,
            @NonNull AppBarLayout appbarLayout, @NonNull LinearLayout bottomView,
            @NonNull Button btnNewConversation,
            @NonNull CoordinatorLayout conversationListLayout,
            @NonNull SwipeRefreshLayout conversationListSwipeRefresh,
            @Nullable FrameLayout conversationOfflineBanner,
            @NonNull KusViewEmptyChatHistoryBinding emptyChatView,
            @NonNull AppCompatImageView dranebexWatermark, @Nullable Toolbar landscapeToolbar,
            @Nullable ImageView min, @Nullable KusAppbarConversationBinding motionToolbar,
            @NonNull KusViewNoNetworkBinding noNetworkView,
            @Nullable KusViewOfflineBannerBinding offlineBanner, @NonNull RecyclerView rvConversation,
            @Nullable TextView title) {
        this.rootView = rootView;
        this.appbarLayout = appbarLayout;
        this.bottomView = bottomView;
        this.btnNewConversation = btnNewConversation;
        this.conversationListLayout = conversationListLayout;
        this.conversationListSwipeRefresh = conversationListSwipeRefresh;
        this.conversationOfflineBanner = conversationOfflineBanner;
        this.emptyChatView = emptyChatView;
        this.dranebexWatermark = dranebexWatermark;
        this.landscapeToolbar = landscapeToolbar;
        this.min = min;
        this.motionToolbar = motionToolbar;
        this.noNetworkView = noNetworkView;
        this.offlineBanner = offlineBanner;
        this.rvConversation = rvConversation;
        this.title = title;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Passes no parent, so the root gets no layout parameters from a container and is attached
     * nowhere.
     */
    @NonNull
    public static KusFragmentChatHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KusFragmentChatHistoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is given to the inflater only so it can make matching layout parameters.
        // Attaching always goes through addView below, so the view is never added twice.
        View root = inflater.inflate(KusResources.layout.kus_fragment_chat_history, parent, false);
        if (attachToParent) {
            // Needs a non-null parent. Calling with attachToParent true and parent null fails here
            // with a NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KusFragmentChatHistoryBinding bind(@NonNull View rootView) {
        // Holds the id of the most recent required lookup, so the code after the labeled block can
        // name the view that was missing.
        int viewId;
        // Any break skips the constructor and falls through to the throw. Reaching the return
        // means every required lookup succeeded, in the order written, with the first failure
        // reported.
        missingId: {
        viewId = KusResources.ViewIds.appbarLayout;
        AppBarLayout appbarLayout = (AppBarLayout) ViewBindings.findChildViewById(rootView, viewId);
        if (appbarLayout == null) {
            break missingId;
        }
        viewId = KusResources.ViewIds.bottom_view;
        LinearLayout bottomView = (LinearLayout) ViewBindings.findChildViewById(rootView, viewId);
        if (bottomView == null) {
            break missingId;
        }
        viewId = KusResources.ViewIds.btn_new_conversation;
        Button btnNewConversation = (Button) ViewBindings.findChildViewById(rootView, viewId);
        if (btnNewConversation == null) {
            break missingId;
        }
        // Uses the root directly instead of looking it up, because ViewBindings.findChildViewById
        // searches only beneath the root and never returns the root itself. Throws
        // ClassCastException if the root is not a CoordinatorLayout.
        CoordinatorLayout conversationListLayout = (CoordinatorLayout) rootView;

        viewId = KusResources.ViewIds.conversationListSwipeRefresh;
        SwipeRefreshLayout conversationListSwipeRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, viewId);
        if (conversationListSwipeRefresh == null) {
            break missingId;
        }
        // Optional lookup: viewId is not updated and no break follows, so a null result is simply
        // kept.
        FrameLayout conversationOfflineBanner = (FrameLayout) ViewBindings.findChildViewById(rootView, KusResources.ViewIds.conversation_offline_banner);

        viewId = KusResources.ViewIds.empty_chat_view;
        View emptyChatView = ViewBindings.findChildViewById(rootView, viewId);
        if (emptyChatView == null) {
            break missingId;
        }
        // The nested binding is created only after its container is known to exist. Its own
        // lookups then run inside that container.
        KusViewEmptyChatHistoryBinding binding_emptyChatView = KusViewEmptyChatHistoryBinding.bind(emptyChatView);

        viewId = KusResources.ViewIds.dranebex_watermark;
        AppCompatImageView dranebexWatermark = (AppCompatImageView) ViewBindings.findChildViewById(rootView, viewId);
        if (dranebexWatermark == null) {
            break missingId;
        }
        Toolbar landscapeToolbar = (Toolbar) ViewBindings.findChildViewById(rootView, KusResources.ViewIds.landscapeToolbar);

        ImageView min = (ImageView) ViewBindings.findChildViewById(rootView, KusResources.ViewIds.min);

        View motionToolbar = ViewBindings.findChildViewById(rootView, KusResources.ViewIds.motionToolbar);
        // Stays null when the container is absent, so a nested binding is made only for a view
        // that was found.
        KusAppbarConversationBinding binding_motionToolbar = null;
        if (motionToolbar != null) {
            binding_motionToolbar = KusAppbarConversationBinding.bind(motionToolbar);
        }

        viewId = KusResources.ViewIds.no_network_view;
        View noNetworkView = ViewBindings.findChildViewById(rootView, viewId);
        if (noNetworkView == null) {
            break missingId;
        }
        KusViewNoNetworkBinding binding_noNetworkView = KusViewNoNetworkBinding.bind(noNetworkView);

        KusViewOfflineBannerBinding binding_offlineBanner = null;
        View offlineBanner = ViewBindings.findChildViewById(rootView, KusResources.ViewIds.offline_banner);
        if (offlineBanner != null) {
            binding_offlineBanner = KusViewOfflineBannerBinding.bind(offlineBanner);
        }
        viewId = KusResources.ViewIds.rv_conversation;
        RecyclerView rvConversation = (RecyclerView) ViewBindings.findChildViewById(rootView, viewId);
        if (rvConversation == null) {
            break missingId;
        }
        TextView title = (TextView) ViewBindings.findChildViewById(rootView, KusResources.ViewIds.title);

        // conversationListLayout is passed twice, as the private root and as the public field, so
        // getRoot and that field return the same object.
        return new KusFragmentChatHistoryBinding(conversationListLayout, appbarLayout, bottomView,
                btnNewConversation, conversationListLayout, conversationListSwipeRefresh,
                conversationOfflineBanner, binding_emptyChatView, dranebexWatermark,
                landscapeToolbar, min, binding_motionToolbar, binding_noNetworkView,
                binding_offlineBanner, rvConversation, title);
        }
        // Example: if btn_new_conversation is absent, viewId still holds that id from the
        // assignment just before the failed lookup. getResourceName expands it to its
        // package:type/entry name, which ends the exception message.
        String name = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
