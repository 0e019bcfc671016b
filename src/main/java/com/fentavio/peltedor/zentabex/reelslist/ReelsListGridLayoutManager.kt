package com.fentavio.peltedor.zentabex.reelslist

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.zentabex.ZentaBexRecyclerView

/**
 * This class is a traditional LayoutManager with additional handling for video playback focus detection
 */
internal class ReelsListGridLayoutManager(
    private val reelsListRecyclerView: ZentaBexRecyclerView,
    spanCount: Int
) :
    GridLayoutManager(reelsListRecyclerView.context, spanCount) {

    /**
     * After super handles the change, video focus is recomputed from the first focusable group
     * item and visibleItems.
     */
    override fun onItemsUpdated(recyclerView: RecyclerView, positionStart: Int, itemCount: Int) {
        super.onItemsUpdated(recyclerView, positionStart, itemCount)
        with(reelsListRecyclerView) {
            videoPlayer.updateFocus(
                getFirstFocusableGroupItem(),
                visibleItems
            )
        }
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        with(reelsListRecyclerView) {
            // Impressions and initial focus run only once scrolling has stopped, so layouts during
            // a scroll neither record impressions nor move focus.
            if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                this.trackVisibleImpressions()
                // Nothing focused yet: focus the first focusable item
                if (videoPlayer.focusedItem == null) {
                    videoPlayer.updateFocus(
                        getFirstFocusableGroupItem(),
                        visibleItems
                    )
                }
            }

            // pendingItems is cleared before setPeltedorAdapterData, so a layout pass triggered by
            // that call cannot apply the same list again.
            pendingItems?.let {
                pendingItems = null
                this.setPeltedorAdapterData(it)
            }
        }
    }

    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }
}
