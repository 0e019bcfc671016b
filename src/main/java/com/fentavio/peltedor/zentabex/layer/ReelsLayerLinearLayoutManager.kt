package com.fentavio.peltedor.zentabex.layer

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import layercontainer.LayerContainerView
import app.peltedor.util.ContextInitializer

class ReelsLayerLinearLayoutManager(private val feedState: LayerContainerView) :
    LinearLayoutManager(RecyclerView.HORIZONTAL) {
    /**
     * Reads feedState.horizontalScrollActive on every call rather than caching it.
     */
    override fun d(): Boolean {
        return feedState.horizontalScrollActive
    }

    override fun calculateExtraLayoutSpace(
        state: RecyclerView.State,
        extraLayoutSpace: IntArray
    ) {
        // A full screen width is laid out beyond each edge, so adjacent layers already exist when
        // a horizontal swipe reaches them.
        extraLayoutSpace[0] = ContextInitializer.screenBounds().width()
        extraLayoutSpace[1] = ContextInitializer.screenBounds().width()
    }
}
