package app.peltedor.cover

import app.ui.StoryLayerView

/** A story page asks for its products ([kind] 1): the request goes to the story viewer's handler. */
internal class ProductsRequestCallback(private val layerView: StoryLayerView, private val kind: Int) : (Any?, Any?) -> Unit {
    override fun invoke(item: Any?, layerItem: Any?) {
        layerView.onProductsRequested?.invoke(item, layerItem)
    }
}
