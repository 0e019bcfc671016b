/*
 * Implements CompleteFormCallback by forwarding every action to storyView's onUserActionClicked,
 * read at call time, so a later reassignment takes effect and a null handler drops the call.
 */
package app.ui

import app.peltedor.model.PeltedorLayerItem

// Small adapter-like wrappers for click callbacks

internal class UserActionForwarder(
    private val storyView: SafeFrameContainer,
    private val branch: Int,
) : (PeltedorLayerItem, String?, List<*>?) -> Unit {
    override fun invoke(layerItem: PeltedorLayerItem, text: String?, list: List<*>?) {
        when (branch) {
            0 -> storyView.onUserActionClicked?.invoke(layerItem, text, list)
            else -> storyView.onUserActionClicked?.invoke(layerItem, text, list)
        }
    }
}
