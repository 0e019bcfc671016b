/*
 * Wraps CountDownTimer so that each tick and the finish go to settable callbacks; an event is
 * dropped while its callback is null.
 */
package timer

import android.content.Context
import android.os.CountDownTimer

/** Counts a story's remaining time down, ticking every [interval] ms. */
internal class StoryCountDownTimer(
    val context: Context,
    millisInFuture: Long,
    interval: Long
) : CountDownTimer(millisInFuture, interval) {
    var onTick: ((Long) -> Any?)? = null
    var onFinish: (() -> Any?)? = null

    override fun onTick(millisUntilFinished: Long) {
        onTick?.invoke(millisUntilFinished)
    }

    override fun onFinish() {
        onFinish?.invoke()
    }
}
