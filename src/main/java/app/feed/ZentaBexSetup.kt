/*
 * Builds and wires feed collaborators, or runs a visibility check, chosen by [type]. Type 0
 * returns a ReelsDataManager with its handlers attached. Type 1 returns a ReelsTracker that sends
 * events to the view's methods. Type 2 returns a StoryVisibilityTimer whose callbacks are other
 * instances of these classes. Any other type returns a Boolean telling whether the view overlaps
 * the screen.
 */
package app.feed

import android.app.Activity
import android.graphics.Rect
import android.view.View
import app.cache.ReelsDataManager
import app.peltedor.data.ReelsTracker
import app.peltedor.data.StoryVisibilityTimer
import kotlin.jvm.internal.Lambda

// Zero-argument feed factory; [type] selects which object is built or checked.
class ZentaBexSetup(val activity: Activity, val zentaBexView: ZentaBexView, val type: Int) :
    Lambda<Any?>(0),
    () -> Any? {

    /**
     * Holds the same fields with the view given first; type 2 uses this form to build its type-3
     * callback.
     */
    constructor(zentaBexView: ZentaBexView, activity: Activity, type: Int) :
        this(activity, zentaBexView, type)

    override fun invoke(): Any? {
        return when (type) {
            0 -> {
                val manager = ReelsDataManager.Companion
                val instance = ReelsDataManager(
                    activity,
                    zentaBexView.peltedorZentaBexInit, reelsTrackerOf(zentaBexView)
                )
                // The handlers are set after construction; errors go to StoryListAdapter type 2,
                // which expects a String message.
                instance.groupHandler = ZentaBexGroupHandler(zentaBexView, 1)
                instance.requestHandler = ZentaBexRequestHandler(zentaBexView, 0)
                instance.errorHandler = StoryListAdapter(zentaBexView, 2)
                instance
            }
            1 -> ReelsTracker(
                activity,
                zentaBexView::onZentaBexEvent,
                zentaBexView::onZentaBexProductEvent
            )
            2 -> {
                val storyVisibilityTimer = StoryVisibilityTimer()
                // When the timer checks visibility, it runs type 3 (the else branch). When the
                // feed is hidden, it runs ZentaBexAction type 2.
                storyVisibilityTimer.onVisibleCallback = ZentaBexSetup(zentaBexView, activity, 3)
                storyVisibilityTimer.onHiddenCallback = ZentaBexAction(zentaBexView, 2)
                storyVisibilityTimer
            }
            else -> {
                var isPartiallyVisible = false
                // A hidden, fully transparent or detached view counts as not visible, and its
                // position is never measured.
                if (zentaBexView.visibility == View.VISIBLE && zentaBexView.alpha != 0f && zentaBexView.parent != null) {
                    val screenVisibleRect = Rect()
                    // The returned flag is ignored; if the view has no visible area, the rect
                    // stays empty and the intersection below gives false.
                    zentaBexView.getGlobalVisibleRect(screenVisibleRect)
                    val displayMetrics = activity.resources.displayMetrics
                    // On a 1080x1920 screen, a view rect of (0,1800,1080,2400) overlaps rows 1800
                    // to 1920, so the result is true. A rect starting at y 2000 gives false.
                    // intersect also trims screenVisibleRect in place.
                    isPartiallyVisible = screenVisibleRect.intersect(
                        Rect(
                            0,
                            0,
                            displayMetrics.widthPixels,
                            displayMetrics.heightPixels
                        )
                    )
                }
                isPartiallyVisible
            }
        }
    }
}
