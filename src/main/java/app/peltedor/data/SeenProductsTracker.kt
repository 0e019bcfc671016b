package app.peltedor.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.peltedor.model.PeltedorGroupItem

class SeenProductsTracker(val peltedorTracker: ReelsTracker) {
    /**
     * Insertion-ordered; adding an id already present has no effect.
     */
    var seenIds: LinkedHashSet<String> = LinkedHashSet()
    var onDataReady: (() -> Boolean)? = null
    /**
     * Created on first use and runs on Dispatchers.Default.
     */
    val coroutineScope: CoroutineScope by lazy { CoroutineScope(Dispatchers.Default) }

    internal fun track(groups: List<PeltedorGroupItem>) =
        coroutineScope.launch { reporting.withLock { trackSeenGroups(this@SeenProductsTracker, groups)(this) } }

    private companion object {
        /**
         * One report at a time, so that two layouts in a row don't both report the same groups, nor a list built
         * again (which shares its seen ids with the last one) those that the last one is reporting.
         */
        val reporting = Mutex()
    }
}
