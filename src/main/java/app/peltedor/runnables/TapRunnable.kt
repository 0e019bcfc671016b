package app.peltedor.runnables

import app.peltedor.presenter.PresenterCallbacks

/** A single tap that no second tap cancelled ([kind] 2, long videos): the controls show or hide. */
class TapRunnable(val kind: Int, val clickCoordinates: Pair<Float, Float>, val presenter: PresenterCallbacks) : Runnable {
    override fun run() = presenter.onControlsVisibilityToggle()
}
