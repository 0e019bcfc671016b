/*
 * Serves as the serializable base for layer kinds that build a StoryComponent from a
 * PeltedorLayerItem. Each of the three conversions returns null unless a subclass overrides it,
 * and keepVisible defaults to false.
 */
package app.peltedor.model

import com.fentavio.peltedor.StoryComponent
import kotlinx.serialization.Serializable

@Serializable
internal abstract class LayerComponentFactory {
    /** Whether the layer stays shown while the others hide. */
    open val keepVisible: Boolean = false

    open fun toComponent(peltedorLayerItem: PeltedorLayerItem): StoryComponent? = null
    open fun toComponentAt(peltedorLayerItem: PeltedorLayerItem, index: Int): StoryComponent? = null
    open fun toComponentNamed(peltedorLayerItem: PeltedorLayerItem, itemName: String): StoryComponent? = null
}
