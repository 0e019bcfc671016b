package app.ui

import android.content.Context
import android.content.SharedPreferences
import app.peltedor.model.EmojiComponent
import app.peltedor.model.PeltedorLayerItem

/**
 * A story's emoji layer: one button per emoji. A tap stores the emoji's index under the layer's id
 * in the emoji selections, marks it and tells the page of the reaction; a layer reacted to shows
 * its choice and takes no other.
 */
internal class EmojiLayerView(context: Context, item: PeltedorLayerItem) :
    ActionPanel(context, item, null, (item.peltedorLayer as EmojiComponent).emojis) {
    private val selections = LayerViewFactory(context, 7)() as SharedPreferences

    init {
        if (selections.contains(peltedorLayerItem.layerId)) markChoice(selections.getInt(peltedorLayerItem.layerId, -1))
    }

    override fun select(index: Int) {
        markChoice(index)
        keep(selections, index)
    }
}
