/*
 * Click listener for a LayerViewHolder: mode 0 sends the click to handleTap and any other mode
 * sends it to handleLongPress, both receiving the holder and the clicked view.
 */
package app.ui;

import android.view.View;

public final class ToggleClickListener implements View.OnClickListener {
    public final LayerViewHolder owner;
    public final int mode;

    public ToggleClickListener(LayerViewHolder holder, int mode) {
        this.mode = mode;
        this.owner = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0x0:
                LayerViewHolder.handleTap(this.owner, view);
                return;
            default:
                LayerViewHolder.handleLongPress(this.owner, view);
        }
    }
}
