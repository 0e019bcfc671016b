/*
 * Each index selects one behaviour, and the result is returned as Any. Builder branches create
 * sub-views from the owner's binding and config and wire their hooks back to owner methods;
 * callers must cast what they get. The other branches fire analytics, owner callbacks or
 * refreshViews and return Unit. Indexes 10, 12, 13 and 16 all only call refreshViews, and any
 * index above 17 moves to the next item.
 */
package zentabex

import app.peltedor.data.AnalyticsEvent
import android.view.View
import cart.CartViewHolder
import center.CenterViewHolder
import gesture.GestureHandler
import timer.TimerViewHolder

/**
 * Callbacks and lazy initializers of [PeltedorZentaBexView], selected by [index].
 */
internal class ZentaBexAction(
    private val owner: PeltedorZentaBexView,
    private val index: Int
) : () -> Any {
    override fun invoke(): Any {
        return when (index) {
            0 -> {
                with(owner) {
                    // The Closed event is tracked with the current group and story before
                    // owner.onClosed runs.
                    peltedorTracker.trackEvent(AnalyticsEvent.Closed, peltedorGroupItem, currentStoryItem)
                    onClosed.invoke()
                }
                Unit
            }
            1 -> {
                val loadingView = owner.loadingView
                // The loading view is shown only after 500 ms, so short loads never display it.
                loadingView.handler.postDelayed({ loadingView.view.visibility = View.VISIBLE }, 500L)
                Unit
            }
            2 -> {
                with(owner) {
                    onDismissed.invoke()
                }
                Unit
            }
            3 -> {
                with(owner) {
                    CartViewHolder(binding.stCartViewHolder, config)
                }
            }
            4 -> {
                with(owner) {
                    CenterViewHolder(binding.stCenterViewHolder, localizationManager)
                }
            }
            5 -> {
                val gestureHandler = GestureHandler()
                gestureHandler.onClick = owner::onClick
                // Enabling horizontal scroll reuses this class with index 14, which sets the layer
                // container's flag.
                gestureHandler.onHorizontalScrollEnabled = ZentaBexAction(owner, 14)
                gestureHandler.onOverlayVisibilityChange = owner::onOverlayVisibilityChange
                gestureHandler.onPause = owner::onPause
                gestureHandler.onResume = owner::resume
                gestureHandler
            }
            6 -> {
                val groupViewHolder = GroupViewHolder2(
                    owner.localizationManager,
                    owner.binding.stHeaderViewHolder,
                    owner.config
                )
                // Closing the header runs index 0, which tracks a Closed event and then calls
                // owner.onClosed.
                groupViewHolder.onClosed = ZentaBexAction(owner, 0)
                groupViewHolder
            }
            7 -> {
                val timerViewHolder = TimerViewHolder(
                    owner.localizationManager,
                    owner.binding.stTimerViewHolder,
                    owner.config
                )
                timerViewHolder.onTimeCompleted = owner::onTimeCompleted
                timerViewHolder.onUserSeek = owner::onUserSeek
                timerViewHolder.onSeekStarted = owner::onSeekStarted
                timerViewHolder.onSeekEnded = owner::onSeekEnded
                timerViewHolder.onSeekProgressChanged = owner::onSeekProgressChanged
                timerViewHolder.onTimeUpdated = owner::onTimeUpdated
                timerViewHolder
            }
            8 -> {
                IndicatorViewHolder(owner.binding.stIndicatorViewHolder)
            }
            9 -> {
                LabelViewHolder(owner.binding.stLabelViewHolder, owner.localizationManager)
            }
            10 -> {
                owner.refreshViews()
                Unit
            }
            11 -> {
                with(owner) {
                    onBottomSheetDrag.invoke()
                }
                Unit
            }
            12 -> {
                owner.refreshViews()
                Unit
            }
            13 -> {
                owner.refreshViews()
                Unit
            }
            14 -> {
                owner.layerContainer.horizontalScrollActive = true
                Unit
            }
            15 -> {
                with(owner) {
                    // A like only records a Liked analytics event; no view state is changed here.
                    peltedorTracker.trackEvent(AnalyticsEvent.Liked, peltedorGroupItem, currentStoryItem)
                }
                Unit
            }
            16 -> {
                owner.refreshViews()
                Unit
            }
            17 -> {
                val loadingView = owner.loadingView
                // Clearing every pending message on the handler cancels the delayed show from
                // index 1, so a fast load never flashes the indicator.
                loadingView.handler.removeCallbacksAndMessages(null)
                loadingView.view.visibility = View.INVISIBLE
                Unit
            }
            else -> {
                // Indexes 18 and above, such as the layer load failure hook, skip to the next
                // item.
                owner.moveToNextItem()
                Unit
            }
        }
    }
}
