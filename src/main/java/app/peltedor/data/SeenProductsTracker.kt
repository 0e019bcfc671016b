package app.peltedor.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.peltedor.model.PeltedorGroupItem

class SeenProductsTracker(val peltedorTracker: ReelsTracker) {
    /**
     * Insertion-ordered; adding an id already present has no effect.
     */
    val seenIds: LinkedHashSet<String> = LinkedHashSet()
    var onDataReady: (() -> Boolean)? = null
    /**
     * Created on first use and runs on Dispatchers.Default.
     */
    val coroutineScope: CoroutineScope by lazy { CoroutineScope(Dispatchers.Default) }

    internal fun track(groups: List<PeltedorGroupItem>) = coroutineScope.launch(block = trackSeenGroups(this, groups))
}
