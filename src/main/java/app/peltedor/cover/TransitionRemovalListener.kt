package app.peltedor.cover

/**
 * Kind 0 re-attaches the texture view of a [VideoContainerView] when the transition ends,
 * any other kind runs the given [Runnable].
 */
internal class TransitionRemovalListener(val target: Any, val kind: Int) : V2.c0_2 {

    private fun onTransitionStarted(transition: V2.e0_2) {}

    private fun onTransitionPaused(transition: V2.e0_2) {}

    private fun onTransitionResumed(transition: V2.e0_2) {}

    private fun onTransitionCancelled(transition: V2.e0_2) {}

    /**
     * Only this callback acts; the others do nothing. Kind 0 needs a VideoContainerView target and
     * other kinds a Runnable, otherwise the cast throws.
     */
    override fun b(transition: V2.e0_2) {
        when (kind) {
            0 -> VideoContainerView.reattachTextureView(target as VideoContainerView)
            else -> (target as Runnable).run()
        }
    }

    override fun c(transition: V2.e0_2) {}

    override fun d(transition: V2.e0_2) {}

    override fun f(transition: V2.e0_2) {}

    override fun g(transition: V2.e0_2) {}
}
