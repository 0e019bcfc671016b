/*
 * Watches a StoryEditText. After each edit it trims text that pushes the line count past the
 * pager's maxLines, then shows the pager's clear button while text remains and hides it when the
 * field is empty.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.widget.StoryEditText;

public final class TextLimitWatcher implements TextWatcher {
    public final StoryEditText input;
    public final PagerView pager;

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (this.input.getLineCount() > this.pager.maxLines && s != null) {
            // Deletes from one before the cursor up to the cursor, so with the cursor at 42 the
            // range 41 to 42 drops the character just typed. The deletion triggers this watcher
            // again, which repeats until the lines fit.
            s.delete(this.input.getSelectionEnd() - 1, this.input.getSelectionStart());
        }

        CharSequence text = this.input.getText();
        if ((text == null ? 0 : text.length()) > 0) {
            PagerView.showClearButton(this.pager);
            return;
        }
        PagerView.hideClearButton(this.pager);

    }

    public TextLimitWatcher(StoryEditText input, PagerView pager) {
        this.input = input;
        this.pager = pager;
    }
}
