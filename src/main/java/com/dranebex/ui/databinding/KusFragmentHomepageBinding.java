/*
 * Binds the homepage layout, which holds a bottom navigation bar and a ViewPager2. inflate builds
 * the view tree from KusResources.layout.kus_fragment_homepage and passes its root to bind. bind
 * finds both views by id, throws a NullPointerException naming whichever is missing first, and
 * casts the root to CoordinatorLayout.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import androidx.viewbinding.ViewBindings;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.dranebex.ui.KusResources;

public final class KusFragmentHomepageBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final BottomNavigationView kusBottomNavigationView;

    @NonNull
    public final ViewPager2 viewpager;

    private KusFragmentHomepageBinding(@NonNull CoordinatorLayout rootView,
            @NonNull BottomNavigationView kusBottomNavigationView,
            @NonNull ViewPager2 viewpager) {
        this.rootView = rootView;
        this.kusBottomNavigationView = kusBottomNavigationView;
        this.viewpager = viewpager;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KusFragmentHomepageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KusFragmentHomepageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with the parent only for layout parameters. When attachToParent is true,
        // addView attaches the result and then needs a non-null parent.
        View root = inflater.inflate(KusResources.layout.kus_fragment_homepage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KusFragmentHomepageBinding bind(@NonNull View rootView) {
        int viewId;
        // A break from this block skips the return and reaches the throw below, with viewId
        // holding the id that failed.
        missingId: {
        viewId = KusResources.ViewIds.kus_bottom_navigation_view;
        BottomNavigationView kusBottomNavigationView = (BottomNavigationView) ViewBindings.findChildViewById(rootView, viewId);
        if (kusBottomNavigationView == null) {
            break missingId;
        }

        viewId = KusResources.ViewIds.viewpager;
        ViewPager2 viewpager = (ViewPager2) ViewBindings.findChildViewById(rootView, viewId);
        if (viewpager == null) {
            break missingId;
        }

        // Both children exist at this point. The root is cast rather than looked up, since
        // findChildViewById only searches beneath it.
        return new KusFragmentHomepageBinding((CoordinatorLayout) rootView,
                kusBottomNavigationView, viewpager);
        }
        // Converts the failed id to its resource name so the exception says which view was absent.
        String name = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
