/*
 * Adapts StoryLayerView to a one-argument callback: mode 0 attaches a list of layers, 1 forwards
 * metadata parts, any other forwards a session time.
 */
package peltedor.layers

import app.ui.LayerContainer

internal class StoryLayerCallback(
    private val view: StoryLayerView,
    private val mode: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (mode) {
            0 -> (p1 as List<LayerContainer>).forEach { view.attachLayer(it) }
            1 -> view.onMetadataPartsReady?.invoke(p1 as List<Any?>)
            else -> view.onSessionTimeUpdated?.invoke(p1 as Long?)
        }
    }
}
