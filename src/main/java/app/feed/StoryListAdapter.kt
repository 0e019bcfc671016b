/*
 * Casts its single argument according to [type] and forwards it to the view. Type 0 loads reels
 * and types 1, 3, 4 and 5 hand the argument to the view's ad provider, cart, listener or group
 * processor. Type 2 posts an error message to the main thread. Any other type marks a group's
 * visible stories seen and saves the result.
 */
package app.feed

import android.os.Handler
import android.os.Looper
import app.cache.FetchType
import app.plugin.tasks.Mapper
import app.runnable.FeedRunnable
import app.peltedor.model.PeltedorGroupItem
import com.fentavio.peltedor.Story
import com.fentavio.peltedor.ad.PeltedorAdViewListener
import com.fentavio.peltedor.data.managers.product.STRCart
import kotlin.jvm.internal.Lambda

// One-argument feed callback; [type] selects how the argument is handled.
class StoryListAdapter(val peltedorZentaBexView: ZentaBexView, val type: Int) : Lambda<Any?>(1),
    (Any?) -> Any? {
    /**
     * Each branch casts its argument without checking, so an argument of the wrong type throws
     * ClassCastException; the return value is always Unit.
     */
    override fun invoke(p0: Any?): Any? {
        when (type) {
            0 -> peltedorZentaBexView.loadReels(p0 as FetchType)
            1 -> {
                val listener = p0 as PeltedorAdViewListener
                // With no ad view provider set, the listener is dropped and no request is made.
                peltedorZentaBexView.peltedorZentaBexAdViewProvider?.let {
                    it.onRequest(listener)
                }
            }
            2 -> {
                val errorMessage = p0 as String
                // Posting through a main-looper Handler moves the error onto the UI thread, so
                // this branch may be invoked from any thread.
                Handler(Looper.getMainLooper()).post(FeedRunnable(14, peltedorZentaBexView, errorMessage))
            }
            // The cast accepts null, so a null argument reaches setCart rather than failing.
            3 -> peltedorZentaBexView.setCart(p0 as STRCart?)
            4 -> {
                val story = p0 as Story
                // When no listener is set, the story is neither mapped nor reported.
                peltedorZentaBexView.peltedorZentaBexListener?.zentaBexActionClicked(
                    peltedorZentaBexView,
                    Mapper.mapStory(story)
                )
            }
            5 -> groupItemProcessorOf(peltedorZentaBexView).process(p0 as PeltedorGroupItem)
            else -> {
                val reelsGroupItem = p0 as PeltedorGroupItem
                // Groups already flagged seen are skipped entirely, so nothing is rewritten or
                // saved for them.
                if (!reelsGroupItem.seen) {
                    reelsGroupItem.stories.forEach { story ->
                        if (story.isVisible) {
                            // Only visible stories are marked seen; hidden ones keep their flag.
                            story.isSeen = true
                        }
                    }
                    // The group's state is recomputed only after the per-story flags change, so
                    // the mapped group saved next includes them.
                    reelsGroupItem.updateSeenState()
                    seenStateSharedPreferencesOf(peltedorZentaBexView).save(Mapper.toDaldeLia(reelsGroupItem))
                }
            }
        }
        return Unit
    }
}
