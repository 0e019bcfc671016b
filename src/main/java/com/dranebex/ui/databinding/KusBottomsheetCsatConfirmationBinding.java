/*
 * Binds a bottom sheet layout whose LinearLayout root holds a single required done button. inflate
 * builds the layout, attaches it if asked, and passes it to bind, which throws if the button is
 * absent.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.dranebex.ui.KusResources;

public final class KusBottomsheetCsatConfirmationBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button doneButton;

    private KusBottomsheetCsatConfirmationBinding(@NonNull LinearLayout rootView, @NonNull Button doneButton) {
        this.rootView = rootView;
        this.doneButton = doneButton;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KusBottomsheetCsatConfirmationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent while attaching false lets the root take its layout parameters from
        // parent without being added; attaching is done by hand below.
        View root = inflater.inflate(KusResources.layout.kus_bottomsheet_csat_confirmation, parent, false);
        // A true attachToParent needs a non-null parent, or addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KusBottomsheetCsatConfirmationBinding bind(@NonNull View rootView) {
        int viewId;
        missingId: {
            viewId = KusResources.ViewIds.done_button;
            Button doneButton = ViewBindings.findChildViewById(rootView, viewId);
            if (doneButton == null) {
                break missingId;
            }
            return new KusBottomsheetCsatConfirmationBinding((LinearLayout) rootView, doneButton);
        }
        // The message comes from the resource name of done_button, the only ID tried.
        String name = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
