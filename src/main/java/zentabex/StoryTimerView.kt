/*
 * Drives a story's progress bar with a countdown timer. start sets the bar to the share of time
 * already elapsed and runs the timer for the rest. reset cancels the timer and zeroes the bar.
 * Ticks and the finish go to actions built from this view, and finishing resets the view before
 * onTimeCompleted runs.
 */
package zentabex

import android.view.ViewGroup
import com.fentavio.peltedor.zentabex.config.PeltedorZentaBexConfig
import app.peltedor.bindings.ChangeObserver as ItemObserver
import app.peltedor.model.PeltedorItem
import androidx.appcompat.widget.AppCompatSeekBar as F_2
import timer.StoryCountDownTimer
import timer.TimerTickAction

internal class StoryTimerView(
    val container: ViewGroup,
    val config: PeltedorZentaBexConfig
) {

    // Progress duration in ms
    var durationMs: Long = 7000L

    // Elapsed time in ms
    var elapsed: Long = 0L

    var onStoryStarted: (() -> Unit)? = null

    var gestureDetector: ((Long) -> Unit)? = null

    var onStoryEnded: (() -> Unit)? = null

    // Active countdown
    var timer: StoryCountDownTimer? = null

    var paused: Boolean = false

    var swipeDetector: ((Long) -> Unit)? = null

    var touchHandler: ((Long) -> Unit)? = null

    // Seek bar showing the progress, created on first use
    val progressBarDelegate: F_2 by lazy {
        StoryProgressFactory(0, this).invoke() as F_2
    }

    lateinit var onTimeCompleted: () -> Unit

    // Set while the timer runs
    var running: Boolean = false

    var isSeeking: Boolean = false

    internal var peltedorItem: PeltedorItem? by ItemObserver(this, 19)

    fun start(countDownFrom: Long, totalDuration: Long?) {
        running = true
        elapsed = countDownFrom
        durationMs = totalDuration ?: 7000L
        // For example, with max 1000, countDownFrom 3500 and a duration of 7000, progress is 500,
        // the countdown lasts 3500 ms and the tick interval is 7 ms. A duration of 0 makes this
        // division throw.
        progressBarDelegate.setProgress(
            ((countDownFrom * progressBarDelegate.max / durationMs).toInt())
        )
        timer = StoryCountDownTimer(
            container.context,
            durationMs - countDownFrom,
            durationMs / progressBarDelegate.max
        ).apply {
            // Callbacks are attached before start so that the first tick and the finish reach
            // them.
            onFinish = StoryProgressFactory(1, this@StoryTimerView)
            onTick = TimerTickAction(this@StoryTimerView, 17)
            start()
        }
    }

    fun reset() {
        timer?.cancel()
        timer?.onFinish = null
        timer?.onTick = null
        timer = null
        progressBarDelegate.setProgress(0)
        // max goes back to 1000, the scale that start uses for both the progress value and the
        // tick interval.
        progressBarDelegate.max = 1000
        elapsed = 0L
        running = false
    }
}
