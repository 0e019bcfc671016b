package widgets

import android.content.Context
import app.peltedor.center.StoryLayerContainerHolder
import databinding.LayerTextBinding

/** A user story's text layer: the story's title over its name. */
internal class StorylyLayerFactory(holder: StoryLayerContainerHolder, context: Context, binding: LayerTextBinding) {
    val rootView = binding.root

    init {
        binding.primaryText.text = holder.peltedorItem?.title
        binding.secondaryText.text = holder.peltedorItem?.name
    }
}
