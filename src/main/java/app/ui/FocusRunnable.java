/*
 * Runnable acting on a PagerView: mode 0 clears the input's focus, mode 1 invokes the
 * onUserInteractionEnded callback, and any other mode requests focus for the input.
 */
package app.ui;

public final class FocusRunnable implements Runnable {
    public final PagerView owner;
    public final int mode;

    public FocusRunnable(PagerView pager, int mode) {
        this.mode = mode;
        this.owner = pager;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0x0:
                this.owner.input.clearFocus();
                return;
            case 0x1:
                this.owner.getOnUserInteractionEnded().invoke();
                return;
            default:
                this.owner.input.requestFocus();
        }
    }
}
