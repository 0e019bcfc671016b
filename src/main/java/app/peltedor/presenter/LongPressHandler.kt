/*
 * Defers a single tap by 350 ms on the main thread. When the tap is cancelled, it drops the
 * pending tap, shows the overlay and seeks ten seconds.
 */
package app.peltedor.presenter

import android.os.Handler
import android.os.Looper
import app.peltedor.runnables.TapRunnable

class LongPressHandler(
    val presenter3: PresenterCallbacks
) : GestureHandler(presenter3) {

    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    override fun onTap(clickCoordinates: Pair<Float, Float>) {
        handler.postDelayed(TapRunnable(2, clickCoordinates, presenter3), 350L)
    }

    override fun onTapCancelled(clickCoordinates: Pair<Float, Float>) {
        // Clears every pending post on this handler, so the delayed tap never runs.
        handler.removeCallbacksAndMessages(null)
        presenter3.onOverlayVisibilityChange(true)

        // Seeks back or forward by ten seconds depending on the tapped half and the layout direction
        if (clickCoordinates.first < presenter3.tapPosition.first.div(2)) {
            // With a width of 1080 the split is 540, so x 300 in a left-to-right layout seeks
            // back.
            if (presenter3.isLayoutDirectionLtr()) {
                presenter3.onSeek(-10000L)
            } else {
                presenter3.onSeek(10000L)
            }
        } else {
            if (presenter3.isLayoutDirectionLtr()) {
                presenter3.onSeek(10000L)
            } else {
                presenter3.onSeek(-10000L)
            }
        }
    }

}
