/*
 * Supplies two no-argument actions for StoryTimerView, with mode choosing which. Mode 0 builds the
 * seek bar that shows story progress. Any other mode handles the end of the countdown. The result
 * is typed Any, so callers cast it: the timer view casts mode 0's result to the seek bar and uses
 * the other mode as its timer's onFinish.
 */
package zentabex

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.LayerDrawable
import androidx.appcompat.widget.AppCompatSeekBar as F_2

/**
 * Mode 0 = builds the progress seek bar.
 * Mode 1 = runs when the timer finishes.
 */
internal class StoryProgressFactory(
    private val mode: Int,
    private val timerView: StoryTimerView
) : () -> Any {

    override fun invoke(): Any {
        return if (mode == 0) {
            val timerProgress = F_2(timerView.container.context, null)

            // Background drawable
            val layerDrawable: LayerDrawable? = timerView.container.context.getDrawable(2131231403) as LayerDrawable?
            val background = layerDrawable?.findDrawableByLayerId(android.R.id.background)
                ?: throw NullPointerException("null cannot be cast to non-null type android.graphics.drawable.Drawable")

            // [1] is used for background
            background.colorFilter = PorterDuffColorFilter(
                timerView.config.peltedorStyle?.progressBackgroundColor
                    ?: timerView.config.story.progressBarColor[1],
                PorterDuff.Mode.SRC_IN
            )

            // layerDrawable cannot be null here, because a null drawable already threw at the
            // background lookup above.
            val progress = layerDrawable!!.findDrawableByLayerId(android.R.id.progress)
                ?: throw NullPointerException("null cannot be cast to non-null type android.graphics.drawable.Drawable")

            // As with the background, SRC_IN keeps the layer's shape and swaps in the colour. Here
            // that is the style's fill colour or, failing that, progressBarColor[0].
            progress.colorFilter = PorterDuffColorFilter(
                timerView.config.peltedorStyle?.progressFillColor
                    ?: timerView.config.story.progressBarColor[0],
                PorterDuff.Mode.SRC_IN
            )

            timerProgress.progressDrawable = layerDrawable
            timerProgress.thumb = timerView.container.context.getDrawable(2131231404)

            // The dimensions are read in left, top, right, bottom order, which is the order
            // setPadding expects.
            val left = timerView.container.getResources().getDimensionPixelSize(2131166124)
            val top = timerView.container.getResources().getDimensionPixelSize(2131166126)
            val right = timerView.container.getResources().getDimensionPixelSize(2131166125)
            val bottom = timerView.container.getResources().getDimensionPixelSize(2131166123)
            timerProgress.setPadding(left, top, right, bottom)
            timerProgress.setOnSeekBarChangeListener(SeekBarListener(timerView))
            timerProgress
        } else {
            // Timer finished: reset and notify
            timerView.reset()
            // reset runs before the callback, so onTimeCompleted sees running false and elapsed 0
            // and may start a new countdown. If onTimeCompleted was never set, reading it throws
            // UninitializedPropertyAccessException.
            val timeCompleted = timerView.onTimeCompleted
            timeCompleted.invoke()
            Unit
        }
    }
}
