/*
 * Binds a bottom sheet layout with back and close image views, a title text and a RecyclerView,
 * all under a LinearLayout root. inflate creates the tree, attaches it only if asked, and hands it
 * to bind. bind resolves the four children in the order back, close, title, rv_mll and throws a
 * NullPointerException naming the first one absent.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.dranebex.ui.KusResources;

public final class KusBottomsheetMllBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView back;

    @NonNull
    public final ImageView close;

    @NonNull
    public final TextView title;

    @NonNull
    public final RecyclerView rvMll;

    private KusBottomsheetMllBinding(@NonNull LinearLayout rootView, @NonNull ImageView back, @NonNull ImageView close,
            @NonNull TextView title, @NonNull RecyclerView rvMll) {
        this.rootView = rootView;
        this.back = back;
        this.close = close;
        this.title = title;
        this.rvMll = rvMll;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KusBottomsheetMllBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so that the explicit addView below is the only attach, while
        // parent still shapes the root's layout parameters.
        View root = inflater.inflate(KusResources.layout.kus_bottomsheet_mll, parent, false);
        if (attachToParent) {
            // With attachToParent true, a null parent throws here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KusBottomsheetMllBinding bind(@NonNull View rootView) {
        int viewId;
        // viewId tracks the current lookup; if close is missing, viewId holds the ID of close and
        // title and rv_mll are never searched.
        missingId: {
            viewId = KusResources.ViewIds.back;
            ImageView back = ViewBindings.findChildViewById(rootView, viewId);
            if (back == null) {
                break missingId;
            }
            viewId = KusResources.ViewIds.close;
            ImageView close = ViewBindings.findChildViewById(rootView, viewId);
            if (close == null) {
                break missingId;
            }
            viewId = KusResources.ViewIds.title;
            TextView title = ViewBindings.findChildViewById(rootView, viewId);
            if (title == null) {
                break missingId;
            }
            viewId = KusResources.ViewIds.rv_mll;
            RecyclerView rvMll = ViewBindings.findChildViewById(rootView, viewId);
            if (rvMll == null) {
                break missingId;
            }
            // Reached only once all four children are found; a root that is not a LinearLayout
            // throws ClassCastException.
            return new KusBottomsheetMllBinding((LinearLayout) rootView, back, close, title, rvMll);
        }
        String name = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
