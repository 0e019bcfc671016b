/*
 * Holds a story page centre's container and the item it shows. Setting the item goes through a
 * ChangeObserver of kind 10.
 */
package app.peltedor.center

import android.widget.FrameLayout
import app.peltedor.bindings.ChangeObserver
import app.peltedor.localization.LocalizationManager
import app.peltedor.model.PeltedorItem
import kotlin.reflect.KProperty
import widgets.StorylyLayerFactory

/** The centre of a story page: a user story's text layer (ChangeObserver kind 10). */
internal class StoryLayerContainerHolder(val container: FrameLayout, val localizationManager: LocalizationManager) {
    /**
     * Kept as its own value so the observer can be reached apart from the property.
     */
    val peltedorItemDelegate = ChangeObserver<PeltedorItem?>(this, 10)
    var peltedorItem: PeltedorItem? by peltedorItemDelegate
    var activeLayer: StorylyLayerFactory? = null

    companion object {
        /**
         * Lists the one delegated property, peltedorItem.
         */
        val delegatedProperties: Array<KProperty<*>> = arrayOf(StoryLayerContainerHolder::peltedorItem)
    }
}
