package app.layer

import android.content.Context
import app.factory.ContextLazyFactory
import app.peltedor.model.PeltedorLayerItem
import app.peltedor.model.PollComponent
import app.ui.ActionPanel

/**
 * A story's poll layer: its question and its two options. A tap stores under the layer's id
 * whether the first option was chosen (the poll answers that app/interactive's conditions read),
 * marks the chosen option and tells the page of the reaction. An answered poll shows its answer
 * and takes no other.
 */
internal class PollLayer(context: Context, item: PeltedorLayerItem) :
    ActionPanel(context, item, (item.peltedorLayer as PollComponent).title, (item.peltedorLayer as PollComponent).options) {
    private val results = ContextLazyFactory(context, 2)().preferences

    init {
        if (results.contains(peltedorLayerItem.layerId)) markChoice(if (results.getBoolean(peltedorLayerItem.layerId, true)) 0 else 1)
    }

    override fun select(index: Int) {
        results.edit().putBoolean(peltedorLayerItem.layerId, index == 0).apply()
        markChoice(index)
        onUserReaction?.invoke(null, peltedorLayerItem, null, null, null)
    }
}
