/*
 * Click listener whose mode picks one of five actions. Mode 1 passes the clicked view to
 * PagerView.handleClick, and modes above 3 pass it to DefaultInAppMessageViewWrapper.l. Modes 0, 2
 * and 3 each only read one static value and return, changing no state.
 */
package app.ui;

import android.view.View;

import app.config.Defaults;
import app.resources.Dimens;
import com.braze.ui.inappmessage.DefaultInAppMessageViewWrapper;

public final class ButtonClickListener implements View.OnClickListener {
    public final int mode;

    public ButtonClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                // Only the read of the static field remains.
                int holderValue = LayerViewHolder.DEFAULT_VALUE;
                return;
            }
            case 1:
                PagerView.handleClick(view);
                return;
            case 2: {
                int layerValue = Defaults.Layer;
                return;
            }
            case 3: {
                int dimenValue = Dimens.DEFAULT_DIMEN;
                return;
            }
            default:
                DefaultInAppMessageViewWrapper.l(view);
        }
    }
}
