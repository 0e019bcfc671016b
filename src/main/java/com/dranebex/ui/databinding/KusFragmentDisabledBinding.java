/*
 * Binds the disabled-chat screen. inflate builds the view tree from
 * KusResources.layout.kus_fragment_disabled, and bind resolves three required children, wrapping
 * two of them in their own binding classes. bind throws a NullPointerException naming the first
 * missing view. It casts the root to CoordinatorLayout, so a root of another type fails with
 * ClassCastException.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.viewbinding.ViewBindings;
import com.dranebex.ui.KusResources;

public final class KusFragmentDisabledBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final KusViewChatDisabledBinding chatDisabled;

    @NonNull
    public final KusViewNoNetworkBinding noNetworkView;

    @NonNull
    public final Toolbar toolbar;

    private KusFragmentDisabledBinding(@NonNull CoordinatorLayout rootView,
            @NonNull KusViewChatDisabledBinding chatDisabled,
            @NonNull KusViewNoNetworkBinding noNetworkView, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.chatDisabled = chatDisabled;
        this.noNetworkView = noNetworkView;
        this.toolbar = toolbar;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KusFragmentDisabledBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KusFragmentDisabledBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates against the parent only to obtain layout parameters. Attaching is left to
        // addView, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(KusResources.layout.kus_fragment_disabled, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KusFragmentDisabledBinding bind(@NonNull View rootView) {
        // Set before each lookup, so after a break it holds the id of the view that was not found.
        int viewId;
        missingId: {
        viewId = KusResources.ViewIds.chat_disabled;
        View chatDisabled = ViewBindings.findChildViewById(rootView, viewId);
        if (chatDisabled == null) {
            break missingId;
        }
        // The nested binding runs its own lookups inside the found container, and only once the
        // null check above has passed.
        KusViewChatDisabledBinding binding_chatDisabled = KusViewChatDisabledBinding.bind(chatDisabled);

        viewId = KusResources.ViewIds.no_network_view;
        View noNetworkView = ViewBindings.findChildViewById(rootView, viewId);
        if (noNetworkView == null) {
            break missingId;
        }
        KusViewNoNetworkBinding binding_noNetworkView = KusViewNoNetworkBinding.bind(noNetworkView);

        viewId = KusResources.ViewIds.toolbar;
        Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, viewId);
        if (toolbar == null) {
            break missingId;
        }

        // Reached only when all three lookups succeed. The root is cast, not looked up, because
        // findChildViewById searches only beneath it.
        return new KusFragmentDisabledBinding((CoordinatorLayout) rootView,  binding_chatDisabled,
                binding_noNetworkView, toolbar);
        }
        // Turns the failed id into its full resource name for the message.
        String name = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
