/*
 * Relays seek bar drags on a StoryTimerView to its callbacks and converts bar progress into a time
 * within the item's duration. Starting a drag calls onStoryStarted and sets isSeeking. Ending a
 * drag clears isSeeking and then either completes the item at full progress or reports the release
 * time.
 */
package zentabex

import android.widget.SeekBar

internal class SeekBarListener(
    private val owner: StoryTimerView
) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(
        p0: SeekBar?,
        progress: Int,
        fromUser: Boolean
    ) {
        if (p0 == null) {
            return
        }

        if (!fromUser) {
            // Only changes made by the user are reported.
            return
        }
        with(owner) {
            val duration = peltedorItem?.duration
            // Progress scales linearly: with max 100, progress 25 and duration 8000, the time is
            // 0.25 × 8000 = 2000; a missing duration gives 0.
            val progressTime = if (duration != null) {
                (progress * 1f / p0.max * duration.toFloat()).toLong()
            } else {
                0L
            }
            swipeDetector?.invoke(progressTime)
        }
    }

    override fun onStartTrackingTouch(p0: SeekBar?) {
        if (p0 == null) {
            return
        }

        with(owner) {
            onStoryStarted?.invoke()
            isSeeking = true
        }
    }

    override fun onStopTrackingTouch(p0: SeekBar?) {
        if (p0 == null) {
            return
        }

        // Without a peltedorItem the method returns once onStoryEnded is called and
        // isSeeking is cleared.
        val storyItem = owner.peltedorItem

        with(owner) {
            onStoryEnded?.invoke()
            isSeeking = false
            if (storyItem == null) {
                return
            }

            // Releasing at the very end resets the timer and fires completion instead of seeking.
            if (p0.progress == p0.max) {
                reset()
                onTimeCompleted.invoke()
            } else {
                gestureDetector?.invoke(
                    storyItem.duration?.let { duration ->
                        (p0.progress * 1f / p0.max * duration.toFloat()).toLong()
                    } ?: 0L
                )
            }
        }
    }
}
