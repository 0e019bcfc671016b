/*
 * Builds the impression tracker for ZentaBexRecyclerView on first use.
 */
package app.zentabex

import app.peltedor.data.SeenProductsTracker

internal class DeferredProvider(
    private val feedView: ZentaBexRecyclerView
) : () -> SeenProductsTracker {

    override fun invoke(): SeenProductsTracker =
        SeenProductsTracker(feedView.peltedorTracker).apply {
            // Yields false when no visibility callback is set.
            onDataReady = { feedView.onVisibilityCheck?.invoke() == true }
        }
}
