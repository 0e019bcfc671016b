/*
 * Forwards each ValueAnimator frame to a ProgressPanel. The mode fixed at construction picks the
 * target: mode 0 updates the progress and any other mode updates the track.
 */
package app.ui;

import android.animation.ValueAnimator;

public final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ProgressPanel owner;
    public final int mode;

    public AnimationUpdateListener(ProgressPanel panel, int mode) {
        this.mode = mode;
        this.owner = panel;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        switch (this.mode) {
            case 0x0:
                ProgressPanel.updateProgress(this.owner, animator);
                return;
            default:
                ProgressPanel.updateTrack(this.owner, animator);
        }
    }
}
