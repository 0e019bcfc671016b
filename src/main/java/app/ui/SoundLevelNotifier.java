/*
 * Runnable that delivers a float level to a target chosen by mode. Mode 0 casts the target to
 * PlayerOverlay and sets its scale; other modes cast it to EventHost and pass soundLevelChange and
 * the level to its sender. A target of the wrong type for the mode throws ClassCastException.
 */
package app.ui;

import Ag.r_2;
import app.plugin.EventHost;

public final class SoundLevelNotifier implements Runnable {
    public final float level;
    public final Object target;
    public final int mode;

    public SoundLevelNotifier(Object target, float level, int mode) {
        this.mode = mode;
        this.target = target;
        this.level = level;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0x0:
                PlayerOverlay.setScale((PlayerOverlay) this.target, this.level);
                return;
            default:
                r_2 sender = ((EventHost) this.target).sender;
                // Without a sender, the level is dropped.
                if (sender != null) {
                    sender.a("soundLevelChange", this.level, null);
                }
        }
    }
}
