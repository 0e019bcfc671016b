package app.peltedor.presenter

abstract class GestureHandler(
    public val presenter: PresenterCallbacks
) {
    abstract fun onTap(clickCoordinates: Pair<Float, Float>)

    /**
     * Subclasses that ignore cancelled taps need not override this.
     */
    open fun onTapCancelled(clickCoordinates: Pair<Float, Float>) = Unit
}
