/*
 * Binds a bottom sheet layout holding a RecyclerView of questions plus submit and cancel buttons
 * under a LinearLayout root. inflate creates the view tree and defers to bind, which resolves the
 * three children in that order. It fails with a NullPointerException naming the first absent one.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.dranebex.ui.KusResources;

public final class KusBottomsheetCsatResponseBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView rvQuestions;

    @NonNull
    public final Button submit;

    @NonNull
    public final Button cancel;

    private KusBottomsheetCsatResponseBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvQuestions, @NonNull Button submit, @NonNull Button cancel) {
        this.rootView = rootView;
        this.rvQuestions = rvQuestions;
        this.submit = submit;
        this.cancel = cancel;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KusBottomsheetCsatResponseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is passed as false here so that the addView below controls attachment,
        // while parent still supplies layout parameters.
        View root = inflater.inflate(KusResources.layout.kus_bottomsheet_csat_response, parent, false);
        if (attachToParent) {
            // Requires a non-null parent when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KusBottomsheetCsatResponseBinding bind(@NonNull View rootView) {
        int viewId;
        // Breaking from this block skips the return and leaves viewId on the missing view; for
        // instance, a layout lacking submit is reported as submit even if cancel is also absent.
        missingId: {
            viewId = KusResources.ViewIds.rv_questions;
            RecyclerView rvQuestions = ViewBindings.findChildViewById(rootView, viewId);
            if (rvQuestions == null) {
                break missingId;
            }
            viewId = KusResources.ViewIds.submit;
            Button submit = ViewBindings.findChildViewById(rootView, viewId);
            if (submit == null) {
                break missingId;
            }
            viewId = KusResources.ViewIds.cancel;
            Button cancel = ViewBindings.findChildViewById(rootView, viewId);
            if (cancel == null) {
                break missingId;
            }
            // Reached only with all three views found; the root must be a LinearLayout or the cast
            // throws.
            return new KusBottomsheetCsatResponseBinding((LinearLayout) rootView, rvQuestions, submit, cancel);
        }
        String name = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
