/*
 * Animator listener whose mode picks which step of the comment panel on a PagerView it handles: 0
 * send, 1 prepare, 2 restore, and any other value reveal. Starting a prepare disables the input
 * and send button and sets the paper-plane icon; ending a restore enables them again. Ending a
 * send clears the pager's active animator and busy flag, then reports the cleaned input text as a
 * CommentSent reaction. A reveal acts only on start, showing the bar and send button and queuing
 * focus work on the input.
 */
package app.ui

import android.animation.Animator
import android.view.View
import app.peltedor.data.AnalyticsEvent
import androidx.core.content.ContextCompat
import com.fentavio.peltedor.R
import com.fentavio.peltedor.StoryComponent
import event.EventParam
import event.EventParams
import event.StringEventParam

class StoryAnimatorListener(
    val host: PagerView,
    val mode: Int
) : Animator.AnimatorListener {

    private fun onSendCancel(anim: Animator) {}

    private fun onSendEnd(anim: Animator) {
        val pager = host
        val animator = pager.activeAnimator
        if (animator != null) {
            // Listeners are removed before the field is cleared, so the finished animator no
            // longer calls back into this listener.
            animator.removeAllListeners()
        }
        pager.activeAnimator = null
        pager.send.isEnabled = true
        pager.isAnimating = false
        val raw = pager.input.text.toString()
        // Trims the ends, then joins lines with spaces; for example "  hi\nthere \n" becomes
        // "hi\nthere" and then "hi there".
        val text = raw.trim().toString().replace("\n", " ")
        val onUserReaction = pager.onUserReaction
        val event = AnalyticsEvent.CommentSent
        val layerItem = pager.peltedorLayerItem
        val layer = pager.peltedorLayerItem
        val component: StoryComponent? = layer.peltedorLayer.toComponentNamed(layer, text)
        val map = LinkedHashMap<String, EventParam>()
        val activityValue = StringEventParam(text)
        // The comment text travels under the single key "activity".
        map.put("activity", activityValue)
        onUserReaction.invoke(event, layerItem, component, EventParams(map), { sent: Boolean ->
            // The answer closes the panel only when the comment was taken and the panel shows.
            if (sent && pager.panel.visibility == View.VISIBLE) PagerView.hideOverlay(pager)
        })
    }

    private fun onPrepareEnd(anim: Animator) {}

    private fun onPrepareStart(anim: Animator?) {
        val pager = host
        // These stay disabled until a restore animation ends and onRestoreEnd enables them again.
        pager.input.isEnabled = false
        pager.send.isEnabled = false
        pager.send.setImageDrawable(ContextCompat.getDrawable(pager.context, R.drawable.st_chat_paper_plane))
    }

    private fun onSendRepeat(anim: Animator?) {}

    private fun onSendStart(anim: Animator) {}

    private fun onRestoreStart(anim: Animator?) {}

    private fun onRevealStart(anim: Animator?) {
        val pager = host
        PagerView.prepareReveal(pager)
        pager.bar.visibility = View.VISIBLE
        pager.send.visibility = View.VISIBLE
        // The send button is shown but stays disabled here.
        pager.send.isEnabled = false
        // Posting queues the focus work on the input's message queue, so it runs after this start
        // callback returns.
        pager.input.post(FocusRunnable(pager, 2))
    }

    private fun onRestoreEnd(anim: Animator?) {
        val pager = host
        pager.isAnimating = false
        pager.send.isEnabled = true
        pager.input.isEnabled = true
    }

    private fun onPrepareCancel(anim: Animator) {}
    private fun onRestoreCancel(anim: Animator) {}
    private fun onRevealEnd(anim: Animator) {}

    /**
     * Android calls onAnimationEnd after a cancel as well, so a cancelled send animation still
     * reaches onSendEnd and sends the comment.
     */
    override fun onAnimationCancel(animation: Animator) {
        if (mode == 0) onSendCancel(animation)
    }

    override fun onAnimationEnd(animation: Animator) {
        // Modes other than 0, 1 and 2 do nothing when the animation ends.
        when (mode) {
            0    -> onSendEnd(animation)
            1    -> onPrepareEnd(animation)
            2    -> onRestoreEnd(animation)
            else -> return
        }
    }

    override fun onAnimationRepeat(animation: Animator) {
        if (mode == 0) onSendRepeat(animation)
    }

    override fun onAnimationStart(animation: Animator) {
        when (mode) {
            0    -> onSendStart(animation)
            1    -> onPrepareStart(animation)
            2    -> onRestoreStart(animation)
            else -> onRevealStart(animation)
        }
    }
}
