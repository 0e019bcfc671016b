/*
 * Completes a PlayerOverlay's hide animation. When it ends, the listener restores the idle state,
 * re-enables the play and mute buttons, hides the controls bar and reports completion to the
 * overlay.
 */
package app.ui;

import android.animation.Animator;

public final class HideAnimationListener implements Animator.AnimatorListener {
    public final PlayerOverlay owner;
    public final float offset;

    @Override
    public final void onAnimationStart(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        PlayerOverlay overlay = this.owner;
        overlay.isIdle = true;
        overlay.getPlayButton().setEnabled(true);
        overlay.getMuteButton().setEnabled(true);
        // 8 is View.GONE, so the bar stops taking layout space as well as being hidden.
        overlay.getControlsBar().setVisibility(8);
        // Adds offset back to translationY while the bar is hidden, for example from -120 with
        // offset 120 back to 0.
        overlay.getControlsBar().setTranslationY(overlay.getControlsBar().getTranslationY() + this.offset);
        overlay.onAnimationFinished();
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    public HideAnimationListener(PlayerOverlay controller, float offset) {
        this.owner = controller;
        this.offset = offset;
    }
}
