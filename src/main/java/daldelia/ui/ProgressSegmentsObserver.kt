/*
 * Property delegate for StoryProgressView that keeps its row of segment bars in step with the
 * data. A new group rebuilds one bar per story, and a change to the other watched value fills
 * finished bars and replays any progress held back. It reads and writes the progress view's
 * container, segments, style, callbacks and pending fields, so those must be ready before the
 * property is first assigned.
 */
package daldelia.ui

import android.view.ContextThemeWrapper
import android.view.ViewGroup
import android.widget.LinearLayout
import com.fentavio.peltedor.R
import com.fentavio.peltedor.DaldeLiaType
import app.peltedor.model.PeltedorGroupItem
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

// kind 0 rebuilds the segments for a new group, any other kind refreshes their progress
internal class ProgressSegmentsObserver<T>(
    private val progressView: StoryProgressView,
    private val kind: Int
) : ObservableProperty<T?>(null) {
    override fun afterChange(
        property: KProperty<*>,
        oldValue: T?,
        newValue: T?
    ) {
        with(progressView) {
            when (kind) {
                0 -> {
                    // Old bars are dropped from both the layout and the list, so segment indexes
                    // line up with story indexes; a null group or an empty story list leaves no
                    // bars.
                    val newGroup = newValue as PeltedorGroupItem?
                    container.removeAllViews()
                    segments.clear()
                    for (i in 0 until (newGroup?.stories?.size ?: 0)) {
                        val segment = StorySegmentProgressBar(
                            ContextThemeWrapper(
                                container.context,
                                R.style.STRProgressBar
                            ), style
                        ).apply {
                            // Zero width with equal weights splits the row evenly, so four stories
                            // give each bar 0.25 of the width. The fallback of 1 keeps the divisor
                            // non-zero.
                            layoutParams = LinearLayout.LayoutParams(
                                0,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                1f / (newGroup?.stories?.size ?: 1)
                            ).apply {
                                setMargins(
                                    container.resources.getDimensionPixelSize(R.dimen.str_progress_bar_margin_start),
                                    container.resources.getDimensionPixelSize(R.dimen.str_progress_bar_margin_top),
                                    container.resources.getDimensionPixelSize(R.dimen.str_progress_bar_margin_end),
                                    container.resources.getDimensionPixelSize(R.dimen.str_progress_bar_margin_bottom)
                                )
                                height = container.resources.getDimensionPixelSize(R.dimen.str_progress_bar_height)
                            }
                            // Each bar takes the callbacks that exist at build time; reassigning
                            // them on the progress view later does not reach bars already built.
                            setOnTimeCompleted(progressView.onTimeCompleted)
                            setOnTimeUpdated(progressView.onTimeUpdated)
                        }
                        segments.add(segment)
                        container.addView(segment)
                    }
                }
                else -> {
                    // The current index is read after updateSegments, and a null index skips the
                    // fill step.
                    updateSegments()
                    val currentIndex = currentProgressIndex()
                    currentIndex?.toInt()?.let {
                        segments.forEachIndexed { index, storySegmentProgressBar ->
                            when {
                                // Each bar before the current one has its animator and timer
                                // cancelled and is set to max; for example, index 2 fills bars 0
                                // and 1.
                                index < it -> {
                                    storySegmentProgressBar.animator?.cancel()
                                    storySegmentProgressBar.progressTimer?.cancel()
                                    storySegmentProgressBar.progress = storySegmentProgressBar.max
                                }
                                // In a live group the current bar is filled the same way, and bars
                                // after the current one are never touched.
                                index == it && peltedorGroupItem?.type == DaldeLiaType.Live -> {
                                    storySegmentProgressBar.animator?.cancel()
                                    storySegmentProgressBar.progressTimer?.cancel()
                                    storySegmentProgressBar.progress = storySegmentProgressBar.max
                                }
                            }
                        }
                    }
                    // For non-live groups, a pendingProgress above zero is played with pendingTime
                    // on the bar at the current index, if there is one. It is
                    // then reset to 0 so it plays once, while live groups leave it unchanged.
                    if (peltedorGroupItem?.type != DaldeLiaType.Live) {
                        if (pendingProgress > 0) {
                            currentProgressIndex()?.let { segments.getOrNull(it) }?.play(
                                pendingProgress,
                                pendingTime
                            )
                        }
                        pendingProgress = 0
                    }
                }
            }
        }
    }
}
