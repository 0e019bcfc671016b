/*
 * Relays each user action (layer item, action URL, components) to the view's onUserActionClicked,
 * and does nothing while that callback is null.
 */
package peltedor.layers

import app.peltedor.model.PeltedorLayerItem

internal class UserActionForwarder(
    private val view: StoryLayerView
) : (PeltedorLayerItem, String?, List<PeltedorComponentItem>?) -> Unit {
    override fun invoke(layerItem: PeltedorLayerItem, actionUrl: String?, components: List<PeltedorComponentItem>?) {
        view.onUserActionClicked?.invoke(layerItem, actionUrl, components)
    }
}
