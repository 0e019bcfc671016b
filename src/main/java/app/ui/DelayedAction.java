/*
 * Runnable bound to a PlayerOverlay: mode 0 hides the controls, mode 1 shows them and any other
 * mode resets them, so one class serves all three when posted.
 */
package app.ui;

public final class DelayedAction implements Runnable {
    public final PlayerOverlay overlay;
    public final int mode;

    public DelayedAction(PlayerOverlay controller, int mode) {
        this.mode = mode;
        this.overlay = controller;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0x0:
                this.overlay.hideControls();
                return;
            case 0x1:
                this.overlay.showControls();
                return;
            default:
                this.overlay.resetControls();
        }
    }
}
