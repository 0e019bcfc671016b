/*
 * Reacts to Animator lifecycle events for a PlayerOverlay, with the constructor's mode choosing
 * which reaction runs. Start and end handlers lock and unlock the play and mute buttons and the
 * overlay's isIdle flag, so controls stay disabled while an animation runs. Cancel either springs
 * the content view back to unit scale or restores the idle state.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.animation.DecelerateInterpolator;

public final class AnimatorCallback implements Animator.AnimatorListener {
    public final PlayerOverlay owner;
    public final int mode;

    public AnimatorCallback(PlayerOverlay overlay, int mode) {
        this.mode = mode;
        this.owner = overlay;
    }

    private final void onStepA(Animator it) {
    }

    private final void onStepB(Animator it) {
    }

    private final void onStepC(Animator it) {
    }

    private final void onStepD(Animator it) {
    }

    private final void onStepE(Animator it) {
    }

    private final void onStepF(Animator it) {
    }

    private final void onStepG(Animator it) {
    }

    private final void onStepH(Animator it) {
    }

    private final void onStepI(Animator it) {
    }

    private final void onStepJ(Animator it) {
    }

    private final void onStepK(Animator it) {
    }

    private final void onStepL(Animator it) {
    }

    private final void onStepM(Animator it) {
    }

    private final void onStepN(Animator it) {
    }

    private final void onStepO(Animator it) {
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        switch (this.mode) {
            case 0x0:
            case 0x1:
                break;
            // Mode 2 marks the overlay busy and locks both the mute and play buttons.
            case 0x2: {
                PlayerOverlay overlay = this.owner;
                overlay.isIdle = false;
                overlay.getMuteButton().setEnabled(false);
                overlay.getPlayButton().setEnabled(false);
                break;
            }
            case 0x3:
                break;
            // Modes 4 and above lock only the play button and leave mute usable.
            default: {
                PlayerOverlay overlay = this.owner;
                overlay.getPlayButton().setEnabled(false);
                break;
            }
        }

    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (this.mode) {
            case 0x0:
            case 0x1:
            case 0x2:
                break;
            // Mode 3 re-enables the play button when the animation finishes; its start handler
            // does nothing.
            case 0x3:
                this.owner.getPlayButton().setEnabled(true);
                break;
            default:
                return;
        }
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        PlayerOverlay overlay;
        switch (this.mode) {
            // Mode 0 animates both the X and Y scale of the content view from wherever the
            // cancelled animation left them back to 1.
            case 0x0:
                overlay = this.owner;
                AnimatorSet set = new AnimatorSet();
                set.playTogether(ObjectAnimator.ofFloat(overlay.getContentView(), "scaleY", overlay.getContentView().getScaleY(), 1.0F), ObjectAnimator.ofFloat(overlay.getContentView(), "scaleX", overlay.getContentView().getScaleX(), 1.0F));
                set.setInterpolator(new DecelerateInterpolator());
                // The duration grows with the overshoot at 1000 ms per 0.5 of extra scale, so a
                // scale of 1.2 gives 0.2 * 1000 / 0.5 = 400 ms. Only scaleX is read, and a scale
                // below 1 gives a negative duration, which AnimatorSet.setDuration rejects by
                // throwing.
                set.setDuration((long)((overlay.getContentView().getScaleX() - 1) * 1000 / 0.5));
                set.start();
                break;
            case 0x1: {
                overlay = this.owner;
                // Listeners are stripped from the current animator first, so its later events
                // cannot run other callbacks once the overlay is back to idle.
                Animator currentAnimator = overlay.animator;
                if (currentAnimator != null) {
                    currentAnimator.removeAllListeners();
                }

                overlay.isIdle = true;
                overlay.getPlayButton().setEnabled(true);
                overlay.getMuteButton().setEnabled(true);
                break;
            }
            default:
                return;
        }

    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
        int currentMode = this.mode;
    }
}
