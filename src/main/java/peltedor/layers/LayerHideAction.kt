/*
 * Reports a DaldeLiaItem load with the modes reversed: mode 0 counts it as media, any other as
 * non-media.
 */
package peltedor.layers

import app.ui.DaldeLiaItem

internal class LayerHideAction(
    private val view: StoryLayerView,
    private val layer: DaldeLiaItem,
    private val mode: Int
) : () -> Unit {
    override fun invoke() = when (mode) {
        0 -> view.updateLoadState(layer, isMedia = true)
        else -> view.updateLoadState(layer, isMedia = false)
    }
}
