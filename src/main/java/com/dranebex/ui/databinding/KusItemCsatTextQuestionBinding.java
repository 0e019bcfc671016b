/*
 * Wraps a LinearLayout row with a prompt TextView and a feedback EditText, both found by id, in
 * one object of final view fields. inflate creates the row from its layout, optionally adds it to
 * parent, and passes it to bind. bind finds each view in turn and fails on the first one that is
 * missing.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.dranebex.ui.KusResources;

public final class KusItemCsatTextQuestionBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView prompt;

    @NonNull
    public final EditText feedback;

    private KusItemCsatTextQuestionBinding(@NonNull LinearLayout rootView, @NonNull TextView prompt, @NonNull EditText feedback) {
        this.rootView = rootView;
        this.prompt = prompt;
        this.feedback = feedback;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KusItemCsatTextQuestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToParent true needs a non-null parent. Inflating with attach false still uses
        // parent for layout params.
        View root = inflater.inflate(KusResources.layout.kus_item_csat_text_question, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KusItemCsatTextQuestionBinding bind(@NonNull View rootView) {
        int viewId;
        missingId: {
            viewId = KusResources.ViewIds.prompt;
            TextView prompt = ViewBindings.findChildViewById(rootView, viewId);
            if (prompt == null) {
                break missingId;
            }
            // Reached only when prompt was found. viewId now names feedback, so a failure here
            // reports feedback rather than prompt.
            viewId = KusResources.ViewIds.feedback;
            EditText feedback = ViewBindings.findChildViewById(rootView, viewId);
            if (feedback == null) {
                break missingId;
            }
            // The cast throws ClassCastException if the root isn't a LinearLayout.
            return new KusItemCsatTextQuestionBinding((LinearLayout) rootView, prompt, feedback);
        }
        String name = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
