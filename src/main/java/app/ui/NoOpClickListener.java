/*
 * Click listener holding a mode, with shared instances FIRST at mode 0 and SECOND at mode 1;
 * onClick reads the mode and changes nothing.
 */
package app.ui;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    public static final NoOpClickListener FIRST = new NoOpClickListener(0);
    public static final NoOpClickListener SECOND = new NoOpClickListener(1);
    public final int mode;

    public NoOpClickListener(int mode) {
        this.mode = mode;
    }

    private final void onClickA(View view) {
    }

    private final void onClickB(View view) {
    }

    @Override
    public final void onClick(View it) {
        int currentMode = this.mode;
    }
}
