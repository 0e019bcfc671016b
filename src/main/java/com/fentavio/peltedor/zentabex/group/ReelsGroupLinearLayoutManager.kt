/*
 * Lays out reels groups linearly in the given direction, unreversed and without a context,
 * pre-laying one screen height beyond each edge so adjacent groups are ready before scrolling.
 */
package com.fentavio.peltedor.zentabex.group

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.peltedor.util.ContextInitializer

internal class ReelsGroupLinearLayoutManager(direction: Int) :
    LinearLayoutManager(null, direction, false) {
    override fun calculateExtraLayoutSpace(
        state: RecyclerView.State,
        extraLayoutSpace: IntArray
    ) {
        // Index 0 is the start-side extra space and index 1 the end side.
        extraLayoutSpace[0] = ContextInitializer.screenBounds().height()
        extraLayoutSpace[1] = ContextInitializer.screenBounds().height()
    }
}
