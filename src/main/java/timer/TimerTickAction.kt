package timer

import zentabex.StoryTimerView

/** A tick of the story timer ([kind] 17): the seek bar and the elapsed time follow it. */
internal class TimerTickAction(private val timerView: StoryTimerView, private val kind: Int) : (Long) -> Unit {
    override fun invoke(millisUntilFinished: Long) {
        if (timerView.isSeeking) return
        val elapsed = timerView.durationMs - millisUntilFinished
        timerView.elapsed = elapsed
        timerView.progressBarDelegate.progress = (elapsed * timerView.progressBarDelegate.max / timerView.durationMs).toInt()
        timerView.touchHandler?.invoke(elapsed)
    }
}
