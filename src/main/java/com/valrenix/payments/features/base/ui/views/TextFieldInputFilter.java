/*
 * Delegates InputFilter.filter to TextFieldItemView.filterInput with all six arguments unchanged,
 * so that method's return value alone decides what text is accepted.
 */
package com.valrenix.payments.features.base.ui.views;

import android.text.InputFilter;
import android.text.Spanned;

public final class TextFieldInputFilter implements InputFilter {
    @Override
    public final CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstart, int dend) {
        return TextFieldItemView.filterInput(charSequence, start, end, spanned, dstart, dend);
    }
}
