/*
 * Runs one of several zero-argument feed actions chosen by [type]. Type 0 builds and returns an
 * AdViewManager; every other type returns Unit. Type 1 reads the current groups and posts them to
 * the main thread. Type 2 has the data manager handle hidden stories, and any other type fades out
 * the tutorial view.
 */
package app.feed

import android.os.Handler
import android.os.Looper
import app.ads.AdViewManager
import app.callbacks.ViewAnimatorListener
import app.runnable.FeedRunnable
import kotlin.jvm.internal.Lambda

// Zero-argument feed callback; [type] selects which action runs.
class ZentaBexAction(val zentaBexView: ZentaBexView, val type: Int) : Lambda<Any?>(0),
    () -> Any? {
    override fun invoke(): Any? {
        return when (type) {
            // The manager gets a StoryListAdapter of type 1, so each ad listener it passes reaches
            // the view's ad view provider.
            0 -> AdViewManager(
                StoryListAdapter(
                    zentaBexView, 1
                ), ZentaBexGroupHandler(zentaBexView, 0)
            )
            1 -> {
                val groupDataList = reelsDataManagerOf(zentaBexView).currentGroups()
                // The groups are read on the calling thread; only their delivery through
                // FeedRunnable runs on the main thread.
                Handler(Looper.getMainLooper()).post(FeedRunnable(13, zentaBexView, groupDataList))
                Unit
            }
            2 -> {
                reelsDataManagerOf(zentaBexView).handleHidden()
                Unit
            }
            else -> {
                // A detached tutorial view is left alone, so a repeated call does not animate a
                // view that is no longer shown.
                if (reelsTutorialViewOf(zentaBexView).parent != null) {
                    val tutorialView = reelsTutorialViewOf(zentaBexView)
                    // The tutorial's running animation is stopped and stripped of listeners first,
                    // so none of its later callbacks run during the 200 ms fade.
                    tutorialView.animator.cancel()
                    tutorialView.animator.removeAllListeners()
                    reelsTutorialViewOf(zentaBexView).animate().alpha(0f).setDuration(200)
                        .setListener(ViewAnimatorListener(zentaBexView, 15))
                }
                Unit
            }
        }
    }
}
