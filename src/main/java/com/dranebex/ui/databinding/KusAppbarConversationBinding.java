/*
 * Gives typed access to an app bar's avatar and its greeting and waiting text views inside an
 * existing LinearLayout root. Only bind creates the binding, and it checks the views in the order
 * avatar, greeting, waiting.
 */
package com.dranebex.ui.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.dranebex.ui.KusResources;
import com.dranebex.ui.ui.customviews.KusAvatarView;

public final class KusAppbarConversationBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final KusAvatarView teamAvatar;

    @NonNull
    public final TextView greeting;

    @NonNull
    public final TextView waiting;

    private KusAppbarConversationBinding(@NonNull LinearLayout rootView, @NonNull KusAvatarView teamAvatar,
            @NonNull TextView greeting, @NonNull TextView waiting) {
        this.rootView = rootView;
        this.teamAvatar = teamAvatar;
        this.greeting = greeting;
        this.waiting = waiting;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KusAppbarConversationBinding bind(@NonNull View rootView) {
        int viewId;
        // The labeled block lets each failed lookup break out with viewId still set to that view's
        // ID, so the exception below names the first missing view; for example, if greeting is
        // absent, waiting is never looked up.
        missingId: {
            viewId = KusResources.ViewIds.team_avatar;
            KusAvatarView teamAvatar = ViewBindings.findChildViewById(rootView, viewId);
            if (teamAvatar == null) {
                break missingId;
            }
            viewId = KusResources.ViewIds.greeting;
            TextView greeting = ViewBindings.findChildViewById(rootView, viewId);
            if (greeting == null) {
                break missingId;
            }
            viewId = KusResources.ViewIds.waiting;
            TextView waiting = ViewBindings.findChildViewById(rootView, viewId);
            if (waiting == null) {
                break missingId;
            }
            // Reached only when all three views exist.
            return new KusAppbarConversationBinding((LinearLayout) rootView, teamAvatar, greeting, waiting);
        }
        // getResourceName gives the full package:type/entry name used in the message.
        String name = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
