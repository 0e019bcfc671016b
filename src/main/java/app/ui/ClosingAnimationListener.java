/*
 * Completes a PagerView's closing animation. When the animation ends, the pager is marked as not
 * showing, its panel and header are made invisible, and the interaction-ended callback is
 * scheduled.
 */
package app.ui;

import android.animation.Animator;
import android.view.View;

public final class ClosingAnimationListener implements Animator.AnimatorListener {
    public final boolean clearText;
    public final PagerView owner;
    public final float offset;

    @Override
    public final void onAnimationStart(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        PagerView.onClosed(this.owner);
        this.owner.isShowing = false;
        this.owner.panel.setVisibility(View.INVISIBLE);
        this.owner.header.setVisibility(View.INVISIBLE);
        // With clearText, the input is emptied and the panel's translationY is reduced by offset;
        // a panel at 300 with offset 300 ends at 0.
        if (this.clearText) {
            this.owner.input.setText((CharSequence)"");
            View panel = this.owner.panel;
            panel.setTranslationY(panel.getTranslationY() - this.offset);
        }

        PagerView.onHidden(this.owner);
        // FocusRunnable mode 1 invokes getOnUserInteractionEnded(); the 100 ms delay lets it run
        // after the hide steps above have taken effect.
        this.owner.postDelayed(new FocusRunnable(this.owner, 1), 100L);
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    public ClosingAnimationListener(PagerView pager, boolean clear, float offset) {
        this.owner = pager;
        this.clearText = clear;
        this.offset = offset;
    }
}
