/*
 * Click listener that tells an ActionPanel to select the index fixed at construction, so each
 * instance carries its own index.
 */
package app.ui;

import android.view.View;

public final class IndexClickListener implements View.OnClickListener {
    public final int index;
    public final ActionPanel panel;

    public IndexClickListener(ActionPanel panel, int index) {
        this.index = index;
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        ActionPanel.selectIndex(this.panel, this.index);
    }
}
