package daldelia.ui

import android.animation.ValueAnimator
import android.content.Context
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.ProgressBar
import app.peltedor.model.PeltedorGroupItem
import com.dortebex.app.ftdapp.R
import com.fentavio.peltedor.config.StoryStyling

/**
 * The header's row of progress bars, one per story of [peltedorGroupItem]; [setProgressIndex]
 * fills the bars before the current story (ProgressSegmentsObserver does the work).
 */
internal class StoryProgressView(val style: StoryStyling, val container: LinearLayout) {
    val segments = mutableListOf<StorySegmentProgressBar>()
    var onTimeCompleted: (() -> Unit)? = null
    var onTimeUpdated: ((Long) -> Unit)? = null

    /** Progress (of the bar's 1000) and time held back until the current bar exists. */
    var pendingProgress = 0
    var pendingTime = 0L

    var peltedorGroupItem: PeltedorGroupItem? by ProgressSegmentsObserver(this, 0)
    private var currentIndex: Int? by ProgressSegmentsObserver(this, 1)

    fun setProgressIndex(index: Int?) {
        currentIndex = index
    }

    fun currentProgressIndex(): Int? = currentIndex

    private fun currentBar() = currentIndex?.let { segments.getOrNull(it) }

    fun start(duration: Long) = currentBar()?.play(0, duration) ?: Unit

    fun pause() = currentBar()?.animator?.pause() ?: Unit

    fun resume() = currentBar()?.animator?.resume() ?: Unit

    /** Empties the bars from the current one on, so the current story starts from nothing. */
    fun updateSegments() {
        val current = currentIndex ?: return
        segments.forEachIndexed { index, bar ->
            if (index >= current) {
                bar.animator?.cancel()
                bar.progress = 0
            }
        }
    }
}

/** One story's progress bar; [play] runs it from a progress to the end over the remaining time. */
internal class StorySegmentProgressBar(context: Context, val style: StoryStyling) :
    ProgressBar(context, null, 0, R.style.STRProgressBar) {
    var animator: ValueAnimator? = null
    var progressTimer: android.os.CountDownTimer? = null
    private var onTimeCompleted: (() -> Unit)? = null
    private var onTimeUpdated: ((Long) -> Unit)? = null

    init {
        max = 1000
    }

    fun setOnTimeCompleted(callback: (() -> Unit)?) {
        onTimeCompleted = callback
    }

    fun setOnTimeUpdated(callback: ((Long) -> Unit)?) {
        onTimeUpdated = callback
    }

    fun play(fromProgress: Int, duration: Long) {
        animator?.cancel()
        animator = ValueAnimator.ofInt(fromProgress, max).apply {
            this.duration = duration * (max - fromProgress) / max
            interpolator = LinearInterpolator()
            addUpdateListener {
                progress = it.animatedValue as Int
                onTimeUpdated?.invoke(duration * progress / max)
                if (progress == max) onTimeCompleted?.invoke()
            }
            start()
        }
    }
}
