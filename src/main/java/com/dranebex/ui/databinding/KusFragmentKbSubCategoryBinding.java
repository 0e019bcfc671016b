/*
 * Holds typed references to the views of the sub-category fragment layout: the app bar, toolbar,
 * watermark image and sub-category list, plus nested bindings for the empty-search, no-network and
 * offline-banner children. inflate builds the layout and passes its root to bind, and bind can
 * also be called on a root inflated elsewhere. bind looks up each required child in a fixed order
 * and throws on the first one that is absent, so a constructed binding never holds a missing view.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import com.google.android.material.appbar.AppBarLayout;
import com.dranebex.ui.KusResources;

public final class KusFragmentKbSubCategoryBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  /**
   * Nested binding over the included empty-search child; that child's own views are reached
   * through this field, not through the root.
   */
  @NonNull
  public final KusViewEmptyKbBinding emptySearchView;

  @NonNull
  public final CoordinatorLayout kusCategoryFragment;

  @NonNull
  public final AppCompatImageView dranebexWatermark;

  @NonNull
  public final KusViewNoNetworkBinding noNetworkView;

  @NonNull
  public final KusViewOfflineBannerBinding offlineBanner;

  @NonNull
  public final RecyclerView rvSubCategories;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private KusFragmentKbSubCategoryBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull KusViewEmptyKbBinding emptySearchView,
      @NonNull CoordinatorLayout kusCategoryFragment, @NonNull AppCompatImageView dranebexWatermark,
      @NonNull KusViewNoNetworkBinding noNetworkView,
      @NonNull KusViewOfflineBannerBinding offlineBanner,
      @NonNull RecyclerView rvSubCategories, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.emptySearchView = emptySearchView;
    this.kusCategoryFragment = kusCategoryFragment;
    this.dranebexWatermark = dranebexWatermark;
    this.noNetworkView = noNetworkView;
    this.offlineBanner = offlineBanner;
    this.rvSubCategories = rvSubCategories;
    this.toolbar = toolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KusFragmentKbSubCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is never told to attach, because LayoutInflater.inflate with attachment returns
   * the parent rather than the new layout root that bind needs. A non-null parent still supplies
   * the layout params, and addView attaches the root afterwards. With attachToParent true, parent
   * must be non-null or addView throws NullPointerException.
   */
  @NonNull
  public static KusFragmentKbSubCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(KusResources.layout.kus_fragment_kb_sub_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KusFragmentKbSubCategoryBinding bind(@NonNull View rootView) {
    // id holds the id of the last looked-up view, reported by name if that view is missing.
    int id;
    // Any failed lookup breaks out of this labeled block to the error path below. Full success
    // returns from inside the block, so the code after it runs only when a view is missing.
    missingId: {
      id = KusResources.ViewIds.appbar;
      AppBarLayout appbar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = KusResources.ViewIds.empty_search_view;
      View emptySearchView = ViewBindings.findChildViewById(rootView, id);
      if (emptySearchView == null) {
        break missingId;
      }
      KusViewEmptyKbBinding binding_emptySearchView = KusViewEmptyKbBinding.bind(emptySearchView);

      // Filled from the root itself rather than looked up, because findChildViewById searches only
      // the root's children. The cast throws ClassCastException if the layout root is not a
      // CoordinatorLayout.
      CoordinatorLayout kusCategoryFragment = (CoordinatorLayout) rootView;

      id = KusResources.ViewIds.dranebex_watermark;
      AppCompatImageView dranebexWatermark = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (dranebexWatermark == null) {
        break missingId;
      }

      id = KusResources.ViewIds.no_network_view;
      View noNetworkView = ViewBindings.findChildViewById(rootView, id);
      if (noNetworkView == null) {
        break missingId;
      }
      KusViewNoNetworkBinding binding_noNetworkView = KusViewNoNetworkBinding.bind(noNetworkView);

      id = KusResources.ViewIds.offline_banner;
      View offlineBanner = ViewBindings.findChildViewById(rootView, id);
      if (offlineBanner == null) {
        break missingId;
      }
      KusViewOfflineBannerBinding binding_offlineBanner = KusViewOfflineBannerBinding.bind(offlineBanner);

      id = KusResources.ViewIds.rv_sub_categories;
      RecyclerView rvSubCategories = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvSubCategories == null) {
        break missingId;
      }

      id = KusResources.ViewIds.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new KusFragmentKbSubCategoryBinding((CoordinatorLayout) rootView, appbar,
          binding_emptySearchView, kusCategoryFragment, dranebexWatermark, binding_noNetworkView,
          binding_offlineBanner, rvSubCategories, toolbar);
    }
    // Converts the failing id to its resource name, so a missing toolbar yields a message ending
    // in ":id/toolbar". If the id is unknown, getResourceName throws Resources.NotFoundException
    // instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
