/*
 * Gives typed access to a LinearLayout row and its one TextView, title. inflate creates the row
 * from its layout and passes it to bind. bind finds title by id and throws a NullPointerException
 * naming the id if it is absent.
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

public final class KusItemKbArticleListBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView title;

    private KusItemKbArticleListBinding(@NonNull LinearLayout rootView, @NonNull TextView title) {
        this.rootView = rootView;
        this.title = title;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KusItemKbArticleListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attach is false here, so the row is added only below, when attachToParent is true. That
        // path needs a non-null parent.
        View root = inflater.inflate(KusResources.layout.kus_item_kb_article_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KusItemKbArticleListBinding bind(@NonNull View rootView) {
        int viewId;
        // The labeled block lets the single throw below serve as the failure path.
        missingId: {
            viewId = KusResources.ViewIds.title;
            TextView title = ViewBindings.findChildViewById(rootView, viewId);
            if (title == null) {
                break missingId;
            }
            // Casting the root throws if it isn't a LinearLayout.
            return new KusItemKbArticleListBinding((LinearLayout) rootView, title);
        }
        String name = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
