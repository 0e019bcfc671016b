/*
 * Binds the article screen layout to typed fields: a toolbar, an error text view, a
 * NestedScrollView and a WebView, under a LinearLayout root. inflate builds the tree, adds it to
 * parent only when asked, and then calls bind. bind requires all four children and throws a
 * NullPointerException naming the first one missing.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.dranebex.ui.KusResources;

public final class KusFragmentArticleBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView errorTextView;

    @NonNull
    public final NestedScrollView scrollContainer;

    @NonNull
    public final WebView articleWebview;

    private KusFragmentArticleBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar,
            @NonNull TextView errorTextView, @NonNull NestedScrollView scrollContainer, @NonNull WebView articleWebview) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.errorTextView = errorTextView;
        this.scrollContainer = scrollContainer;
        this.articleWebview = articleWebview;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KusFragmentArticleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attachToRoot false lets the root's layout parameters come from
        // parent; addView below attaches it only on request.
        View root = inflater.inflate(KusResources.layout.kus_fragment_article, parent, false);
        if (attachToParent) {
            // A true attachToParent with a null parent throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KusFragmentArticleBinding bind(@NonNull View rootView) {
        int viewId;
        // The order toolbar, error_text_view, scroll_container, article_webview decides which ID
        // is reported when several are missing, because each break leaves viewId at the first
        // failure.
        missingId: {
            viewId = KusResources.ViewIds.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, viewId);
            if (toolbar == null) {
                break missingId;
            }
            viewId = KusResources.ViewIds.error_text_view;
            TextView errorTextView = ViewBindings.findChildViewById(rootView, viewId);
            if (errorTextView == null) {
                break missingId;
            }
            viewId = KusResources.ViewIds.scroll_container;
            NestedScrollView scrollContainer = ViewBindings.findChildViewById(rootView, viewId);
            if (scrollContainer == null) {
                break missingId;
            }
            viewId = KusResources.ViewIds.article_webview;
            // The generic lookup casts to WebView at this assignment, so a view of another class
            // throws ClassCastException instead of returning null.
            WebView articleWebview = ViewBindings.findChildViewById(rootView, viewId);
            if (articleWebview == null) {
                break missingId;
            }
            // Requires a LinearLayout root; the cast fails for any other root type.
            return new KusFragmentArticleBinding((LinearLayout) rootView, toolbar, errorTextView, scrollContainer,
                    articleWebview);
        }
        String name = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
