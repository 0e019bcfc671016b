/*
 * Binds the main activity layout, a LinearLayout root holding a bottom navigation bar and a
 * fragment container, to typed fields. inflate builds the layout and hands it to bind, which looks
 * up both children by ID and returns a binding only when both are found; otherwise it throws.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import com.dranebex.ui.KusResources;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class KusActivityMainBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final BottomNavigationView kusBottomNavigationView;

    @NonNull
    public final FragmentContainerView navHostFragmentContainer;

    private KusActivityMainBinding(@NonNull LinearLayout rootView,
            @NonNull BottomNavigationView kusBottomNavigationView,
            @NonNull FragmentContainerView navHostFragmentContainer) {
        this.rootView = rootView;
        this.kusBottomNavigationView = kusBottomNavigationView;
        this.navHostFragmentContainer = navHostFragmentContainer;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KusActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root's layout_ attributes are not applied and the view
        // comes back detached.
        return bind(inflater.inflate(KusResources.layout.kus_activity_main, null, false));
    }

    @NonNull
    public static KusActivityMainBinding bind(@NonNull View rootView) {
        // viewId is reused for each lookup, so on failure it still holds the ID of the first
        // missing view, which then names the exception.
        int viewId = KusResources.ViewIds.kus_bottom_navigation_view;
        BottomNavigationView kusBottomNavigationView = ViewBindings.findChildViewById(rootView, viewId);
        if (kusBottomNavigationView != null) {
            viewId = KusResources.ViewIds.nav_host_fragment_container;
            FragmentContainerView navHostFragmentContainer = ViewBindings.findChildViewById(rootView, viewId);
            if (navHostFragmentContainer != null) {
                // The cast assumes the layout root is a LinearLayout; any other root throws
                // ClassCastException.
                return new KusActivityMainBinding((LinearLayout) rootView, kusBottomNavigationView,
                        navHostFragmentContainer);
            }
        }
        String name = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
