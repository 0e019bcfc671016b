package app.ui

import android.animation.Animator
import android.view.View
import app.peltedor.data.AnalyticsEvent
import app.peltedor.lambdas.DispatchLambda
import com.fentavio.peltedor.R
import com.fentavio.peltedor.StoryComponent
import resources.ResourceUtils
import strings.StringUtils2

/**
 * mode picks the animation served: 0 send, 1 prepare, 2 restore, any other value reveal, which
 * reacts only on start.
 */
class StoryAnimatorListener(
    val host: PagerView,
    val mode: Int
) : Animator.AnimatorListener {

    private fun onSendCancel(anim: Animator) {}

    private fun onSendEnd(anim: Animator) {
        val pager = host
        // Listeners are stripped first so that this finished animator cannot call back into the
        // pager again.
        val animator = pager.activeAnimator
        if (animator != null) {
            animator.removeAllListeners()
        }
        pager.activeAnimator = null
        PagerView.sendButton(pager).isEnabled = true
        pager.isAnimating = false
        val raw = PagerView.commentInput(pager).text.toString()
        // Trimmed, then line breaks become spaces, so "  hi\nthere " is sent as "hi there".
        val text = strings.StringUtils.replace(StringUtils2.trim(raw).toString(), "\n", " ")
        val onUserReaction = pager.onUserReaction
        val event = AnalyticsEvent.CommentSent
        val layerItem = pager.peltedorLayerItem
        val layer = pager.peltedorLayerItem
        val component: StoryComponent = layer.peltedorLayer.createComponent(layer, text)
        val map = LinkedHashMap<String, payload.Member>()
        val activityValue = payload.TimeFormatter.fromString(text)
        map.put("activity", activityValue)
        onUserReaction.invoke(event, layerItem, component, payload.EventParams(map), DispatchLambda(pager, 26))
    }

    private fun onPrepareEnd(anim: Animator) {}

    private fun onPrepareStart(anim: Animator?) {
        val pager = host
        // Input and send stay disabled while the animation runs, so no second send can start;
        // onRestoreEnd turns both back on.
        PagerView.inputArea(pager).isEnabled = false
        PagerView.sendButton(pager).isEnabled = false
        PagerView.sendIcon(pager).setImageDrawable(ResourceUtils.getDrawable(pager.context, R.drawable.st_chat_paper_plane))
    }

    private fun onSendRepeat(anim: Animator?) {}

    private fun onSendStart(anim: Animator) {}

    private fun onRestoreStart(anim: Animator?) {}

    private fun onRevealStart(anim: Animator?) {
        val pager = host
        PagerView.prepareReveal(pager)
        PagerView.commentBar(pager).visibility = View.VISIBLE
        PagerView.sendButton(pager).visibility = View.VISIBLE
        // Shown but disabled until a later animation ends and re-enables it.
        PagerView.sendButton(pager).isEnabled = false
        PagerView.focusView(pager).post(FocusRunnable(pager, 2))
    }

    private fun onRestoreEnd(anim: Animator?) {
        val pager = host
        pager.isAnimating = false
        PagerView.sendButton(pager).isEnabled = true
        PagerView.inputArea(pager).isEnabled = true
    }

    private fun onPrepareCancel(anim: Animator) {}
    private fun onRestoreCancel(anim: Animator) {}
    private fun onRevealEnd(anim: Animator) {}

    override fun onAnimationCancel(animation: Animator) {
        // Cancel does nothing for any mode, so only an end callback re-enables the controls.
        if (mode == 0) onSendCancel(animation)
    }

    override fun onAnimationEnd(animation: Animator) {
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
