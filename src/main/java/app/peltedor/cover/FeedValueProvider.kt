/*
 * Supplies LayerHost values by key: 0 is true unless the style is Energized, 1 is 7000L only for
 * Energized and null otherwise, 2 builds a tracker whose onDataReady re-enters with key 3, which
 * returns the visibility check's result.
 */
package app.peltedor.cover

import app.peltedor.data.SeenProductsTracker

/**
 * Lazy values and callbacks for [LayerHost]; [key] selects the one produced.
 */
internal class FeedValueProvider<T>(
    val view: LayerHost,
    val key: Int,
) : () -> T {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T = when (key) {
        0 -> (view.settings.type != GroupStyle.Energized) as T
        1 -> (if (view.settings.type == GroupStyle.Energized) 7000L else null) as T
        2 -> SeenProductsTracker(
            view.peltedorTracker
        ).apply { onDataReady = FeedValueProvider(view, 3) } as T

        else -> view.onPeltedorViewVisibilityCheck?.invoke() as T
    }
}
