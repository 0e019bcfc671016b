/*
 * Runs one of two actions on the reels dialog, chosen by kind. Kinds 0, 1 and 2 close the dialog
 * with dismissDialog(false, null). Any other kind fades the dialog's tutorial overlay out over 200
 * ms, but only while the overlay still has a parent, and then removes it from that parent.
 */
package app.feed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.ViewGroup

internal class FeedLambda(private val dialog: ReelsDialog, private val kind: Int) : () -> Unit {
    override fun invoke() {
        if (kind != 0) {
            if (kind == 1) {
                dialog.dismissDialog(false, null)
            }
            else if (kind == 2) {
                dialog.dismissDialog(false, null)
            }
            else if (dialog.tutorialView().parent != null) {
                val tutorialView = dialog.tutorialView()
                // The overlay's own animator is stopped and its listeners cleared before the fade
                // begins.
                tutorialView.animator.cancel()
                tutorialView.animator.removeAllListeners()
                dialog.tutorialView().animate().alpha(0f).setDuration(200L).setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Remove the faded-out tutorial overlay
                        (dialog.tutorialView().parent as? ViewGroup)?.removeView(dialog.tutorialView())
                    }
                })
            }

            return
        }

        dialog.dismissDialog(false, null)
    }
}
