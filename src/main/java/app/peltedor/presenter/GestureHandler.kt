package app.peltedor.presenter

abstract class GestureHandler(
    public val presenter: PresenterCallbacks
) {
    abstract fun onTap(clickCoordinates: Pair<Float, Float>)

    /**
     * Subclasses that ignore cancelled taps need not override this.
     */
    open fun onTapCancelled(clickCoordinates: Pair<Float, Float>) = Unit

    /** A swipe by [delta] (x, y): sideways changes the group, up opens the story's action, down drags the viewer. */
    open fun onSwipe(delta: Pair<Float, Float>) {
        when {
            Math.abs(delta.first) > Math.abs(delta.second) -> presenter.onSwipeHorizontal()
            delta.second < 0 -> presenter.onSwipeUp(delta)
            else -> presenter.onSwipeDownMove(delta.second)
        }
    }

    /** Holding pauses the story; letting go resumes it. */
    open fun onLongPress() = presenter.onPause()

    open fun onTouchUp() = presenter.onResume()
}
