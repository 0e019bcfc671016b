/*
 * One Animator listener class serves several unrelated animations. It picks its behaviour from an
 * integer kind that is fixed at construction, and it casts the untyped primary and secondary
 * objects to whatever that kind expects. Only kinds 2 and 3 act on start and only kind 2 acts on
 * repeat, while the end callback does the main work for kind 0, 1, 4 and every other value.
 * Callers must pass objects of exactly the types their kind casts to, or the callback throws
 * ClassCastException at run time.
 */
package app.peltedor.presenter

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.view.children
import androidx.swiperefreshlayout.widget.c_2
import androidx.swiperefreshlayout.widget.d_2
import app.callbacks.AnimatorController
import app.callbacks.AnimatorUtils
import app.extensions.resetView
import app.peltedor.data.AnalyticsEvent
import app.story.model.DaldeLiaItem
import app.ui.FocusRunnable
import app.ui.GradientUpdateListener
import app.ui.LayerView
import app.ui.PagerView
import app.widget.FadeView

class AnimatorDispatchListener : Animator.AnimatorListener {

    /**
     * Chooses the branch in every callback. Values outside 0 to 4 reach only the else branch of
     * onAnimationEnd and are ignored by the other callbacks.
     */
    @JvmField
    val kind: Int
    @JvmField
    val primary: Any?
    @JvmField
    val secondary: Any?

    constructor(kind: Int, primary: Any?, secondary: Any?) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * Fixes kind 2 and swaps the argument order, so the c_2 lands in primary and the d_2 in
     * secondary, as the casts in onAnimationStart and onAnimationRepeat require.
     */
    constructor(refresh: d_2, progress: c_2) : this(
        2,
        progress,
        refresh
    )

    // 0 StoryView group complete
    // 1 AnimatorController cleanup
    // 2 SwipeRefreshLayout progress repeat
    // 3 PagerView disable, delayed runnable
    // 4 FadeView reset and hide
    // other LayerView background + scale reset
    override fun onAnimationStart(animation: Animator) {
        when (kind) {
            // Resets e at start. Each repeat that does not restart adds 1, so after three such
            // repeats e holds 3.
            2 -> (secondary as d_2).e = 0f
            3 -> {
                val pagerView = primary as PagerView
                PagerView.controlView(pagerView).isEnabled = false
                // The runnable is posted with the set's own start delay, while the control view is
                // disabled at once.
                PagerView.containerView(pagerView).postDelayed(
                    FocusRunnable(pagerView, 0),
                    (secondary as AnimatorSet).startDelay
                )
            }
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        when (kind) {
            0 -> {
                val storyView = primary as StoryView
                for (child in storyView.children) {
                    resetView(child)
                }
                storyView.isGroupAnimating = false
                // secondary may be null, and the safe call then passes null for the active story
                // too.
                storyView.peltedorTracker.trackEvent(
                    AnalyticsEvent.GroupComplete,
                    secondary as DaldeLiaItem?,
                    (secondary as DaldeLiaItem?)?.activeStory
                )
                // The index is read and stored only after the children are reset and the animating
                // flag is cleared.
                val groupIndex = storyView.targetGroupIndex()
                storyView.selectedPeltedorGroupIndex = groupIndex
                storyView.finishGroupTransition()
            }
            1 -> {
                val animatorSet = secondary as AnimatorSet
                val animatorController = primary as AnimatorController
                val childAnimations = animatorSet.childAnimations
                if (childAnimations != null) {
                    val internalIterator = childAnimations.iterator()
                    while (internalIterator.hasNext()) {
                        // Removes each child animation from the controller's shared animators
                        // list. A child that is not a ValueAnimator makes the cast throw.
                        AnimatorUtils.removeAnimators(animatorController.animators, internalIterator.next() as ValueAnimator)
                    }
                }
                // The current set is cleared only when it is still this set, so a set that
                // replaced it in the meantime is kept.
                if (animatorController.currentAnimatorSet == animatorSet) {
                    animatorController.currentAnimatorSet = null
                }
            }
            2, 3 -> {}
            4 -> {
                val selfView = primary as FadeView
                selfView.scaleX = 1f
                selfView.scaleY = 1f
                // Restores the top of the LayerView's safe frame along with unit scale and full
                // alpha before hiding the view.
                selfView.y = (secondary as LayerView).safeFrame.top()
                selfView.alpha = 1f
                selfView.visibility = View.INVISIBLE
            }
            else -> {
                val layerView = primary as LayerView
                val background = layerView.peltedorLayer.defaultBackground()
                val layerBackground = layerView.peltedorLayer.activeBackground()

                // reset gradient background
                val targetView = secondary as View
                // A background that is not a GradientDrawable gives null here, which is handed to
                // the update listener as it is.
                val gradientDrawable = targetView.background as? GradientDrawable

                val animatorSet = AnimatorSet()
                animatorSet.interpolator = DecelerateInterpolator()
                animatorSet.duration = 200
                val evaluator = ArgbEvaluator()

                val animator: ValueAnimator? = ValueAnimator.ofFloat(0f, 1f)
                animator?.addUpdateListener(
                    GradientUpdateListener(
                        evaluator,
                        layerBackground.color,
                        background.color,
                        gradientDrawable,
                        0
                    )
                )
                // Over 200 ms the 0 to 1 value drives the color from the active background to the
                // default one, while both scales return from their current values to 1.
                animatorSet.playTogether(
                    animator,
                    ObjectAnimator.ofFloat(
                        targetView,
                        "scaleY",
                        targetView.scaleY,
                        1f
                    ),
                    ObjectAnimator.ofFloat(
                        targetView,
                        "scaleX",
                        targetView.scaleX,
                        1f
                    )
                )
                animatorSet.start()
            }
        }
    }

    override fun onAnimationCancel(animation: Animator) {
        when (kind) {
            0 -> {}
            1 -> {}
        }
    }

    override fun onAnimationRepeat(animation: Animator) {
        when (kind) {
            0 -> {}
            1 -> {}
            2 -> {
                val refreshLayout = secondary as d_2
                val material = primary as c_2
                refreshLayout.a(1f, material, true)
                // Copies e, f and g into k, l and m, then advances j by one and wraps it on the
                // size of i. With four entries and j at 3, the next index is 0.
                material.k = material.e
                material.l = material.f
                material.m = material.g
                material.a((material.j + 1) % material.i.size)
                // When f is set, it is cleared and the animation is restarted with a fixed
                // duration, and n is cleared as well. Otherwise e grows by 1.
                if (refreshLayout.f) {
                    refreshLayout.f = false
                    animation.cancel()
                    animation.duration = 1332L
                    animation.start()
                    if (material.n) {
                        material.n = false
                    }
                } else {
                    refreshLayout.e += 1f
                }
            }
        }
    }
}
