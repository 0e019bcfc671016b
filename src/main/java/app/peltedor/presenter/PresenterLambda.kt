/*
 * Bundles many zero-argument actions on an InteractiveLayout into one class, with kind selecting
 * the branch. Most kinds are side effects that return Unit. Kinds 3, 7, 8 and 9 build and return
 * wired objects: a PresenterCallbacks bound to the layout's methods, and holders for the cart,
 * center and footer slots of its binding.
 */
package app.peltedor.presenter

import android.view.View
import android.widget.FrameLayout
import app.peltedor.cart.CartViewHolder
import app.peltedor.center.StoryLayerContainerHolder
import app.peltedor.data.AnalyticsEvent
import app.peltedor.seekbar.SeekBarHolder
import app.peltedor.util.isLayoutDirectionLtr
import kotlin.jvm.internal.Lambda

class PresenterLambda(
    val presenter: InteractiveLayout,
    val kind: Int
) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any {
        when (kind) {
            0 -> {
                // Header progress resumes only while the panel is Started; in any other state
                // nothing happens.
                if (presenter.state == PanelLifecycleState.Started) {
                    presenter.headerHolder.headerView.resumeProgress()
                }
            }
            1 -> presenter.refresh()

            2 -> {
                val b = presenter.loadingView
                // Shows the loading view only if loading takes longer than half a second
                b.handler.postDelayed({ b.layout.visibility = View.VISIBLE }, 500L)
            }

            3 -> return PresenterCallbacks().apply {
                onNextClick = presenter::onNextClick
                onPreviousClick = presenter::onPreviousClick
                onSeek = presenter::onSeek
                onControlsVisibilityToggle = presenter::onControlsVisibilityToggle
                onOverlayVisibilityChange = presenter::onOverlayVisibilityChange
                // The function value is read once here, so a later change to
                // presenter.onSwipeHorizontal is not seen by these callbacks.
                onSwipeHorizontal = presenter.onSwipeHorizontal
                onSwipeDownComplete = presenter::onSwipeDownComplete
                onSwipeDownCancel = presenter::onSwipeDownCancel
                onSwipeDownMove = presenter::onSwipeDownMove
                onSwipeUp = presenter::onSwipeUp
                onPause = presenter::onPause
                onResume = presenter::resume
                // Invoking this factory runs kind 11, which calls the layout's onTouchUp.
                loadingViewFactory = PresenterLambda(presenter, 11)
                isLayoutDirectionLtr = presenter::isLayoutDirectionLtr
            }

            4 -> presenter.refresh()

            5 -> presenter.refresh()

            6 -> presenter.refresh()

            7 -> {
                // The binding slot must be a FrameLayout or the cast throws; kinds 8 and 9 follow
                // the same rule.
                val b = presenter.binding.stCartViewHolder as FrameLayout
                val b2 = presenter.config
                return CartViewHolder(b, b2)
            }

            8 -> return StoryLayerContainerHolder(
                presenter.binding.stCenterViewHolder as FrameLayout,
                presenter.localizationManager
            )

            9 -> {
                return SeekBarHolder(presenter.binding.stFooterViewHolder as FrameLayout, presenter.localizationManager)
                    .apply {
                        onPause = presenter::pause
                        onResume = presenter::resume
                        onUserSeek = presenter::onUserSeek
                        onSeekStarted = presenter::onSeekStarted
                        onSeekEnded = presenter::onSeekEnded
                    }
            }

            10 -> {
                // The Closed event is tracked before onClosed runs.
                presenter.tracker.track(AnalyticsEvent.Closed, presenter.peltedorGroupItem, presenter.peltedorItem)
                presenter.onClosed.invoke()
            }

            11 -> {
                presenter.onTouchUp.invoke()
            }

            12 -> {
                // Cancelling pending posts stops the delayed show from kind 2 when layers finish
                // within 500 ms; the view is then hidden.
                presenter.loadingView.handler.removeCallbacksAndMessages(null)
                presenter.loadingView.layout.visibility = View.INVISIBLE
            }

            13 -> presenter.dismiss()

            else -> {
                // Values not listed above, such as 14, pause header progress under the same
                // Started check that kind 0 uses to resume it.
                if (presenter.state == PanelLifecycleState.Started) {
                    presenter.headerHolder.headerView.pauseProgress()
                }
            }
        }
        return Unit
    }
}
