/*
 * Lays out reel layers horizontally, pre-laying one screen width on each side, and lets the layer
 * container switch horizontal scrolling on or off.
 */
package com.fentavio.peltedor.zentabex.layer

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import peltedor.layers.ZentaBexView as LayerContainerView
import app.peltedor.util.ContextInitializer

internal class ReelsLayerLinearLayoutManager(private val feedState: LayerContainerView) :
    LinearLayoutManager(null, RecyclerView.HORIZONTAL, false) {
    override fun canScrollHorizontally(): Boolean {
        // Read on every scroll check, so changing horizontalScrollActive applies to the next
        // gesture without rebuilding the manager.
        return feedState.horizontalScrollActive
    }

    override fun calculateExtraLayoutSpace(
        state: RecyclerView.State,
        extraLayoutSpace: IntArray
    ) {
        // One full screen width each side keeps the neighbouring layer laid out during a swipe.
        extraLayoutSpace[0] = ContextInitializer.screenBounds().width()
        extraLayoutSpace[1] = ContextInitializer.screenBounds().width()
    }
}
