package app.cache

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.interactive.InteractiveConditions
import app.peltedor.cache.DataRequest
import app.peltedor.cache.LocalPeltedorStorage
import app.peltedor.core.LazyProvider
import app.peltedor.core.PeltedorLogger
import app.peltedor.data.ReelsTracker
import app.peltedor.data.processDataRequest
import app.peltedor.model.NudgeResponse
import app.peltedor.model.PeltedorGroupItem
import com.fentavio.peltedor.data.managers.product.STRCart
import com.fentavio.peltedor.data.managers.product.STRProductInformation
import com.fentavio.peltedor.data.managers.product.STRProductItem
import app.peltedor.product.ProductHolder
import app.peltedor.request.RequestDispatcher
import com.fentavio.peltedor.BaseInit
import com.fentavio.peltedor.PeltedorInit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import prefs.SeenStateStore
import product.ProductGroupBuilder

/**
 * Loads and keeps the data of one stories view. Fetches are queued as steps and run one at a time
 * by processDataRequest; a step ends with notifyChanged, fail or applyRecord, and only then does
 * the next one start. The data goes to config.onDataUpdate, a failure of a fetch to onLoadFailed.
 */
class ReelsDataManager(val context: Context, val tracker: ReelsTracker) {
    var peltedorInit: BaseInit = PeltedorInit("")
    var lastProcessTime: Long = 0
    var onLoadFailed: ((String) -> Unit)? = null

    /** The processed data being shown. */
    internal val dataHolder = ReelsDataHolder<NudgeResponse?>(null)

    /** The raw data it came from, with its metadata. */
    internal val cacheRecordProvider = ReelsDataHolder<InternalData?>(null)

    internal val localStorageLazy = lazy { LocalPeltedorStorage(context) }
    internal val seenStateStore = lazy { SeenStateStore(context) }
    internal val dispatcherLazy = lazy { RequestDispatcher(this) }
    internal val productParser = lazy { ProductGroupBuilder() }
    private val conditions by lazy { InteractiveConditions(context) }
    private val productHolder by lazy { ProductHolder() }
    private val nudgeParser by lazy { NudgeParser() }

    private val scope = CoroutineScope(LazyProvider.limitedDispatcher() as CoroutineDispatcher)
    private val queue = ArrayDeque<DataRequest>()
    private var current: DataRequest? = null

    init {
        tracker.wishlist = { productHolder.wishlist.get() }
    }

    internal fun productHolder(): ProductHolder = productHolder

    /** The running work; a new init given through ChangeObserver kind 16 cancels it. */
    val job: Job get() = scope.coroutineContext[Job]!!

    private val caches = DataCaches()

    internal fun cache(): DataCaches = caches

    fun refresh() = fetch(FetchType.PeltedorData)

    internal fun conditions(): InteractiveConditions = conditions

    fun updatePeltedorInit(init: BaseInit) {
        synchronized(queue) {
            queue.clear()
        }
        peltedorInit = init
        dataHolder.value = null
        cacheRecordProvider.value = null
        CacheTask(this).deleteExpiredTtlsFromUserDefaults()
    }

    /** Queues [type]; [onStart] runs as it is queued, [onEnd] once its step has ended. */
    internal fun fetch(type: FetchType, onStart: (() -> Unit)? = null, onEnd: (() -> Unit)? = null) {
        onStart?.invoke()
        enqueue(DataRequest(type.step, type, onEnd), false)
    }

    /** The products of the loaded groups that the host is asked to hydrate. */
    fun productInformation(): List<STRProductInformation> = productHolder.productInformation.get()

    /** The product ids of the loaded groups, for which the fallback request asks. */
    fun fallbackProducts(): Set<String> = productHolder.productIds.get()

    internal fun productManager(): ProductHolder = productHolder

    fun hydrateProducts(products: List<STRProductItem>) = productHolder.hydratedProducts.write(products)

    fun hydrateWishlist(products: List<STRProductItem>) = productHolder.wishlist.write(products)

    /** The user added [product] to the wishlist, or removed it. */
    fun wishlist(isAdd: Boolean, product: STRProductItem) = productHolder.wishlist.write(
        productHolder.wishlist.get().filter { it.productId != product.productId } + listOfNotNull(product.takeIf { isAdd })
    )

    fun updateCart(cart: STRCart?) = productHolder.cartHolder.current().update(cart)

    /** An answer changed a condition: the stored answers are read again and the shown data told of it. */
    fun updateStoryCondition(groupItem: Any?) {
        conditions.loadConditions(dataHolder.value?.groupItems)
        fetch(FetchType.ConditionalDataUpdate)
    }

    /** A story asks for its products: the hydrated ones are applied again. */
    fun updateStoryProducts(groupItem: Any?, productIds: Any?) = fetch(FetchType.ProductDataUpdate)

    /**
     * The groups the viewer opens with: each starts at its first unseen story unless one is set, counted among the
     * stories that the viewer shows (the locked ones left out).
     */
    internal fun prepareGroupItems(selectedIndex: Int, groups: List<PeltedorGroupItem>): List<PeltedorGroupItem> =
        groups.onEach {
            it.startIndex = it.startIndex
                ?: it.stories.take(it.getFirstUnseenStoryIndex()).count { story -> story.isVisible }
            productHolder.applyTo(it)
        }

    private fun enqueue(request: DataRequest, first: Boolean) {
        synchronized(queue) {
            if (first) queue.addFirst(request) else queue.addLast(request)
            if (current != null) return
        }
        next()
    }

    private fun next() {
        val request = synchronized(queue) {
            queue.removeFirstOrNull().also { current = it } ?: return
        }
        scope.launch(block = processDataRequest(request, this))
    }

    /** Ends the running step; a message tells the view that its fetch failed. */
    fun fail(message: String?) {
        message?.let {
            PeltedorLogger.logError(it)
            Handler(Looper.getMainLooper()).post { onLoadFailed?.invoke(it) }
        }
        finish()
    }

    /** Ends the running step; with bit 2 set the data changed and goes to the view. */
    fun notifyChanged(flags: Int) {
        val request = current
        if (flags and 2 != 0 && request != null) {
            val data = dataHolder.value
            Handler(Looper.getMainLooper()).post { peltedorInit.config.onDataUpdate?.invoke(data, request.fetchType) }
        }
        finish()
    }

    /** Takes [record] as the data to show and processes it next; a remote record is also stored. */
    internal fun applyRecord(record: InternalData, isLocal: Boolean) {
        cacheRecordProvider.value = record
        if (!isLocal) CacheTask(this).writeLocalData()
        val request = current ?: return
        current = null
        enqueue(DataRequest(app.peltedor.cache.DataFetchType.PROCESS_USER, request.fetchType, request.onEnd), true)
    }

    /** The record's data with the user's values filled in, its groups' seen state applied. */
    internal fun parseUser(record: InternalData?): NudgeResponse? {
        val response = nudgeParser.parseWithUserData(peltedorInit, record?.data ?: return null) ?: return null
        response.groupItems = response.groupItems.filter { !it.hidden }
        applySeenState(response.groupItems)
        return response
    }

    /** The stored seen state of [groups]' stories, and so of the groups. */
    internal fun applySeenState(groups: List<PeltedorGroupItem>) {
        val seenStore = seenStateStore.value
        groups.forEach { group ->
            group.stories.forEach { it.isSeen = seenStore.isSeen(group.groupId, it.storyId) }
            group.updateSeenState()
        }
    }

    fun onProductsParsed() = fetch(FetchType.ClientAutomatedShoppableUpdate)

    private fun finish() {
        val ended = synchronized(queue) {
            current.also { current = null }
        }
        ended?.onEnd?.let { Handler(Looper.getMainLooper()).post(it) }
        next()
    }
}

/** Items, keys and ids cached for the current init. */
internal class DataCaches {
    val cachedItems = ReelsDataHolder<Map<String, Any?>>(LinkedHashMap())
    val cachedKeys = ReelsDataHolder<Set<String>>(LinkedHashSet())
    val cachedIds = ReelsDataHolder<Set<String>>(LinkedHashSet())
}
