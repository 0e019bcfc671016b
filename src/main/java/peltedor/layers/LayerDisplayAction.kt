/*
 * Reports a quiz layer's load to StoryLayerView: mode 0 counts it as non-media, any other mode as
 * media.
 */
package peltedor.layers

import app.ui.QuizLayerView

internal class LayerDisplayAction(
    private val view: StoryLayerView,
    private val layer: QuizLayerView,
    private val mode: Int
) : () -> Unit {
    override fun invoke() = when (mode) {
        0 -> view.updateLoadState(layer, isMedia = false)
        else -> view.updateLoadState(layer, isMedia = true)
    }
}
