/*
 * Listens for a transition and acts only when it ends, with the action picked by kind; the start,
 * pause, resume and cancel callbacks do nothing.
 */
package app.peltedor.cover

import androidx.transition.Transition

/**
 * Kind 0 re-attaches the texture view of a [VideoContainerView] when the transition ends,
 * any other kind runs the given [Runnable].
 */
internal class TransitionRemovalListener(val target: Any, val kind: Int) : Transition.TransitionListener {

    private fun onTransitionStarted(transition: Transition) {}

    private fun onTransitionPaused(transition: Transition) {}

    private fun onTransitionResumed(transition: Transition) {}

    private fun onTransitionCancelled(transition: Transition) {}

    override fun onTransitionEnd(transition: Transition) {
        when (kind) {
            // The target is cast without a type check, so a target that does not match kind throws
            // ClassCastException when the transition ends.
            0 -> VideoContainerView.reattachTextureView(target as VideoContainerView)
            else -> (target as Runnable).run()
        }
    }

    override fun onTransitionStart(transition: Transition) {}

    override fun onTransitionCancel(transition: Transition) {}

    override fun onTransitionPause(transition: Transition) {}

    override fun onTransitionResume(transition: Transition) {}
}
