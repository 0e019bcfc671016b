/*
 * Binds the knowledge-base search screen, whose root is a LinearLayout rather than a
 * CoordinatorLayout. inflate builds the view tree from KusResources.layout.kus_fragment_kb_search
 * and passes its root to bind. bind looks up seven required children in a fixed order, wrapping
 * three included sub-layouts in their own binding classes. It throws a NullPointerException naming
 * the first missing view, so every public field of a returned instance is non-null.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import com.google.android.material.appbar.AppBarLayout;
import com.dranebex.ui.KusResources;

public final class KusFragmentKbSearchBinding {
    /**
     * Typed LinearLayout. bind casts the root to it, so inflating a layout with any other root
     * type throws ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppBarLayout appbar;

    @NonNull
    public final KusViewEmptyKbBinding emptySearchView;

    @NonNull
    public final KusViewNoNetworkBinding noNetworkView;

    @NonNull
    public final KusViewOfflineBannerBinding offlineBanner;

    @NonNull
    public final RecyclerView rvSearchArticles;

    @NonNull
    public final SearchView searchArticlesView;

    @NonNull
    public final Toolbar toolbar;

    private KusFragmentKbSearchBinding(@NonNull LinearLayout rootView,
            @NonNull AppBarLayout appbar,
            @NonNull KusViewEmptyKbBinding emptySearchView,
            @NonNull KusViewNoNetworkBinding noNetworkView,
            @NonNull KusViewOfflineBannerBinding offlineBanner,
            @NonNull RecyclerView rvSearchArticles, @NonNull SearchView searchArticlesView,
            @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.appbar = appbar;
        this.emptySearchView = emptySearchView;
        this.noNetworkView = noNetworkView;
        this.offlineBanner = offlineBanner;
        this.rvSearchArticles = rvSearchArticles;
        this.searchArticlesView = searchArticlesView;
        this.toolbar = toolbar;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KusFragmentKbSearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KusFragmentKbSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only to make layout parameters. Attachment goes through addView,
        // which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(KusResources.layout.kus_fragment_kb_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KusFragmentKbSearchBinding bind(@NonNull View rootView) {
        int viewId;
        // Each required lookup assigns viewId first. A break therefore leaves the id of the
        // missing view for the throw after this block.
        missingId: {
        viewId = KusResources.ViewIds.appbar;
        AppBarLayout appbar = (AppBarLayout) ViewBindings.findChildViewById(rootView, viewId);
        if (appbar == null) {
            break missingId;
        }
        viewId = KusResources.ViewIds.empty_search_view;
        View emptySearchView = ViewBindings.findChildViewById(rootView, viewId);
        if (emptySearchView == null) {
            break missingId;
        }
        // The nested binding runs its own lookups inside the found container, and only once that
        // container has passed the null check.
        KusViewEmptyKbBinding binding_emptySearchView = KusViewEmptyKbBinding.bind(emptySearchView);

        viewId = KusResources.ViewIds.no_network_view;
        View noNetworkView = ViewBindings.findChildViewById(rootView, viewId);
        if (noNetworkView == null) {
            break missingId;
        }

        KusViewNoNetworkBinding binding_noNetworkView = KusViewNoNetworkBinding.bind(noNetworkView);

        viewId = KusResources.ViewIds.offline_banner;
        View offlineBanner = ViewBindings.findChildViewById(rootView, viewId);
        if (offlineBanner == null) {
            break missingId;
        }

        KusViewOfflineBannerBinding binding_offlineBanner = KusViewOfflineBannerBinding.bind(offlineBanner);

        viewId = KusResources.ViewIds.rv_search_articles;
        RecyclerView rvSearchArticles = (RecyclerView) ViewBindings.findChildViewById(rootView, viewId);
        if (rvSearchArticles == null) {
            break missingId;
        }

        viewId = KusResources.ViewIds.search_articles_view;
        // Cast to the AppCompat SearchView type. A view with this id of another class throws
        // ClassCastException instead of being reported as missing.
        SearchView searchArticlesView = (SearchView) ViewBindings.findChildViewById(rootView, viewId);
        if (searchArticlesView == null) {
            break missingId;
        }

        viewId = KusResources.ViewIds.toolbar;
        Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, viewId);
        if (toolbar == null) {
            break missingId;
        }

        // Reached only after all seven lookups succeed. The root is cast rather than looked up,
        // since findChildViewById only searches beneath it.
        return new KusFragmentKbSearchBinding((LinearLayout) rootView, appbar,
                binding_emptySearchView, binding_noNetworkView, binding_offlineBanner,
                rvSearchArticles, searchArticlesView, toolbar);
        }
        // Example: if search_articles_view is missing, the six earlier lookups have succeeded, and
        // the message ends with that view's resource name.
        String name = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
