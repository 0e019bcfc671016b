/*
 * Runnable posted for an ImagePanel: kind 0 refreshes the panel through ImagePanel.refresh, and
 * any other kind fires the panel's onLayerLoadFail callback.
 */
package app.ui

class PostedRunnable(val owner: ImagePanel, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> ImagePanel.refresh(owner)
            1 -> {
                val host: LayerHost = owner
                host.onLayerLoadFail.invoke()
            }
            else -> {
                val host: LayerHost = owner
                host.onLayerLoadFail.invoke()
            }
        }
    }
}
