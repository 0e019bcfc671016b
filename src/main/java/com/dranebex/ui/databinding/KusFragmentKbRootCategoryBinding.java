/*
 * Binds the knowledge-base root category screen. inflate builds the view tree from
 * KusResources.layout.kus_fragment_kb_root_category and passes the root to bind. bind resolves
 * required views, such as the app bar, the category list and three included sub-layouts, and
 * throws a NullPointerException naming the first one missing. Optional views, such as the loading
 * spinner, the search toolbar binding and the toolbar, are left null when absent. The root serves
 * as both the private root and the public kbRootFragment field.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import com.google.android.material.appbar.AppBarLayout;
import com.dranebex.ui.KusResources;

public final class KusFragmentKbRootCategoryBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final AppBarLayout appbar;

    @NonNull
    public final KusViewEmptyKbBinding emptySearchView;

    /**
     * The same object as the private root. bind assigns it from the root directly, because
     * findChildViewById never returns the root itself.
     */
    @NonNull
    public final CoordinatorLayout kbRootFragment;

    @NonNull
    public final AppCompatImageView dranebexWatermark;

    /**
     * Null when no loading_spinner view exists beneath the root, so callers must check it before
     * showing or hiding it.
     */
    @Nullable
    public final ProgressBar loadingSpinner;

    @NonNull
    public final KusViewNoNetworkBinding noNetworkView;

    /**
     * Required here, unlike the optional offline banner on the chat-history screen: a missing
     * offline_banner makes bind throw.
     */
    @NonNull
    public final KusViewOfflineBannerBinding offlineBanner;

    @NonNull
    public final RecyclerView rvKbCategories;

    @Nullable
    public final KusAppbarKbBinding searchToolbar;

    @Nullable
    public final Toolbar toolbar;

    private KusFragmentKbRootCategoryBinding(@NonNull CoordinatorLayout rootView,
            @NonNull AppBarLayout appbar,
            @NonNull KusViewEmptyKbBinding emptySearchView,
            @NonNull CoordinatorLayout kbRootFragment,
            @NonNull AppCompatImageView dranebexWatermark, @Nullable ProgressBar loadingSpinner,
            @NonNull KusViewNoNetworkBinding noNetworkView,
            @NonNull KusViewOfflineBannerBinding offlineBanner,
            @NonNull RecyclerView rvKbCategories, @Nullable KusAppbarKbBinding searchToolbar,
            @Nullable Toolbar toolbar) {
        this.rootView = rootView;
        this.appbar = appbar;
        this.emptySearchView = emptySearchView;
        this.kbRootFragment = kbRootFragment;
        this.dranebexWatermark = dranebexWatermark;
        this.loadingSpinner = loadingSpinner;
        this.noNetworkView = noNetworkView;
        this.offlineBanner = offlineBanner;
        this.rvKbCategories = rvKbCategories;
        this.searchToolbar = searchToolbar;
        this.toolbar = toolbar;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KusFragmentKbRootCategoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KusFragmentKbRootCategoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies only layout parameters. Attaching is done by addView afterwards,
        // which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(KusResources.layout.kus_fragment_kb_root_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KusFragmentKbRootCategoryBinding bind(@NonNull View rootView) {
        int viewId;
        // Any break jumps past the return to the throw below. viewId then holds the id of the
        // required view that was not found.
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
        KusViewEmptyKbBinding binding_emptySearchView = KusViewEmptyKbBinding.bind(emptySearchView);

        // Throws ClassCastException if the root is not a CoordinatorLayout. This cast comes after
        // the app bar and empty-view lookups, so a missing one of those is reported first.
        CoordinatorLayout kbRootFragment = (CoordinatorLayout) rootView;

        viewId = KusResources.ViewIds.dranebex_watermark;
        AppCompatImageView dranebexWatermark = (AppCompatImageView) ViewBindings.findChildViewById(rootView, viewId);
        if (dranebexWatermark == null) {
            break missingId;
        }

        // Optional lookup: viewId is left at the previous required id, and a null result is kept
        // without a break.
        ProgressBar loadingSpinner = (ProgressBar) ViewBindings.findChildViewById(rootView, KusResources.ViewIds.loading_spinner);

        viewId = KusResources.ViewIds.no_network_view;
        View noNetworkView = ViewBindings.findChildViewById(rootView, viewId);
        if (noNetworkView == null) {
            break missingId;
        }

        // The nested binding is created only after the container has passed the null check. Its
        // own lookups run inside that container.
        KusViewNoNetworkBinding binding_noNetworkView = KusViewNoNetworkBinding.bind(noNetworkView);

        viewId = KusResources.ViewIds.offline_banner;
        View offlineBanner = ViewBindings.findChildViewById(rootView, viewId);
        if (offlineBanner == null) {
            break missingId;
        }
        KusViewOfflineBannerBinding binding_offlineBanner = KusViewOfflineBannerBinding.bind(offlineBanner);

        viewId = KusResources.ViewIds.rv_kb_categories;
        RecyclerView rvKbCategories = (RecyclerView) ViewBindings.findChildViewById(rootView, viewId);
        if (rvKbCategories == null) {
            break missingId;
        }

        View searchToolbar = ViewBindings.findChildViewById(rootView, KusResources.ViewIds.search_toolbar);
        // Stays null unless search_toolbar is found, so the nested binding is never built on a
        // missing view.
        KusAppbarKbBinding binding_searchToolbar = null;
        if (searchToolbar != null) {
            binding_searchToolbar = KusAppbarKbBinding.bind(searchToolbar);
        }

        Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, KusResources.ViewIds.toolbar);

        // kbRootFragment is passed twice, as the private root and as the public field, so getRoot
        // and kbRootFragment return the same object.
        return new KusFragmentKbRootCategoryBinding(kbRootFragment, appbar,
                binding_emptySearchView, kbRootFragment, dranebexWatermark, loadingSpinner,
                binding_noNetworkView, binding_offlineBanner, rvKbCategories, binding_searchToolbar,
                toolbar);
        }
        // Example: if rv_kb_categories is absent, viewId holds that id, and the message ends with
        // its package:type/entry name.
        String name = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
