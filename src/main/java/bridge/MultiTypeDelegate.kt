/*
 * Routes callbacks from many unrelated interfaces through one object whose behaviour depends on
 * the integer kind fixed at construction and on the object stored in delegate. Each method casts
 * delegate to the type it needs, so a caller must pair the right delegate with the interface it
 * uses this instance through, or the cast fails. The story and feed listener methods turn view
 * events into maps and send them through the bridge's channel under fixed event names; cart and
 * wishlist events also store their callbacks under a random response id. Other methods combine an
 * array of period loaders, read from an input stream, complete task sources, finalize a recording
 * or walk a sync tree to stop listens, and the companion caches a reflective class lookup.
 */
package bridge

import android.content.ContentResolver
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk
import callbacks.ResultCallback
import checks.StateChecks
import com.fentavio.peltedor.Story
import com.fentavio.peltedor.StoryComponent
import com.fentavio.peltedor.DaldeLia
import com.fentavio.peltedor.PeltedorDataSource
import com.fentavio.peltedor.PeltedorListener
import com.fentavio.peltedor.analytics.PeltedorEvent
import com.fentavio.peltedor.analytics.ZentaBexEvent
import com.fentavio.peltedor.data.managers.product.STRCart
import com.fentavio.peltedor.data.managers.product.STRCartItem
import com.fentavio.peltedor.data.managers.product.STRProductInformation
import com.fentavio.peltedor.data.managers.product.STRProductItem
import com.fentavio.peltedor.zentabex.ZentaBexGroup
import com.fentavio.peltedor.zentabex.ZentaBexItem
import com.fentavio.peltedor.zentabex.ZentaBexItemComponent
import com.fentavio.peltedor.zentabex.core.STRZentaBexView
import com.fentavio.peltedor.zentabex.listener.PeltedorZentaBexListener
import com.fentavio.peltedor.zentabex.listener.PeltedorZentaBexProductListener
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser.Reader.EndOfFileException
import com.google.android.gms.common.api.internal.u_2
import com.google.android.gms.internal.fido.zzp
import com.google.android.gms.internal.fido.zzs
import com.google.android.gms.tasks.TaskCompletionSource
import common.Logger
import components.ConfiguredComponent
import concurrent.FutureCompleter
import concurrent.FutureResolver
import config.Configuration
import database.ListenCallback
import database.ListenProvider
import database.ListenTask
import database.Path
import database.Repository
import database.SyncPoint
import database.SyncTree
import database.Tag
import descriptors.PackageFragmentDescriptor
import descriptors.PackageFragmentProvider
import descriptors.PackageFragments
import deserialization.ClassData
import deserialization.ClassDataFinder
import deserialized.DeserializedPackageFragment
import events.EventSender
import fido.FidoApiClient
import fido.TaskResultCallback
import fidorequest.RequestOptions
import functions.ValueCallback
import futures.FutureChain
import futures.GhostViewHandle
import futures.ListFuture
import imageheader.ImageHeaderReader
import inject.InstanceFactory
import lang.KeyValuePair
import listeners.StringResultListener
import loaders.CachingModelLoader
import loaders.DelegatingModelLoader
import loaders.LoaderCache
import loaders.LoaderFactorySource
import loaders.LoaderRegistry
import loaders.ModelLoaderFactory
import loaders.UriFetcherFactory
import mappers.StoryMapper
import app.callback.MapBuilder
import media.PeriodLoader
import names.ClassId
import names.FqName
import provide.InstanceProvider
import query.QuerySpec
import query.QueryView
import quirks.QuirkSet
import recording.VideoRecorder
import sources.ImageDataSource
import storylyview.PeltedorView
import transitions.DefaultTransition
import transitions.NoTransition
import transitions.Transition
import transitions.TransitionFactory
import trees.TreeVisitor
import trees.ValueTree
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.UUID

/**
 * Callback adapter shared by several unrelated callers; [kind] selects the behaviour
 * where an implemented method has more than one, and [delegate] holds the target object.
 */
class MultiTypeDelegate : PeltedorListener, LoaderFactorySource, UriFetcherFactory, PeltedorZentaBexListener,
        PeltedorZentaBexProductListener, FutureResolver, PeriodLoader, ImageHeaderReader, ClassDataFinder, ResultCallback,
        u_2, TreeVisitor, InstanceFactory, StringResultListener, TransitionFactory, ListenProvider, GhostViewHandle {
    /**
     * Fixed per instance; onNodeValue, buildLoader and attachCompleter branch on it, and any value
     * without its own branch takes their else path.
     */
    @JvmField
    val kind: Int

    /**
     * Target object of every delegating method, cast to whatever type that method expects; build()
     * is the only method here that assigns it, creating its transition on first use.
     */
    @JvmField
    var delegate: Any? = null

    /**
     * Leaves delegate null, so the instance can only serve methods that do not read delegate, or
     * build(), unless delegate is assigned afterwards.
     */
    constructor(kind: Int) {
        this.kind = kind
    }

    /**
     * Stores the request options for accept(), which casts delegate to RequestOptions; the client
     * argument is not kept.
     */
    constructor(client: FidoApiClient?, options: RequestOptions?) {
        this.kind = 19
        this.delegate = options
    }

    /**
     * General form: the caller chooses both the kind and the matching delegate.
     */
    constructor(delegate: Any?, kind: Int) {
        this.kind = kind
        this.delegate = delegate
    }

    /**
     * The nullable cast lets delegate stay null when the quirk set returns no entry for that quirk
     * class.
     */
    constructor(quirks: QuirkSet) {
        this.kind = 14
        this.delegate = quirks.get(IncorrectJpegMetadataQuirk::class.java) as IncorrectJpegMetadataQuirk?
    }

    /**
     * Kind 1 with its own loader cache, which the kind-1 branch of buildLoader wraps.
     */
    constructor() {
        this.kind = 1
        this.delegate = LoaderCache(7)
    }

    /**
     * setAccessible(true) is called once here, so later reflective access through this field is
     * not blocked by its declared visibility.
     */
    constructor(field: Field) {
        this.kind = 21
        this.delegate = field
        field.setAccessible(true)
    }

    /**
     * Sends only the event name, as a one-entry map.
     */
    override fun zentaBexEvent(peltedorView: STRZentaBexView, zentaBexEvent: ZentaBexEvent) {
        (this.delegate as PeltedorViewBridge).channel.send("zentaBexProductEvent", MapBuilder.singleEntryMap(KeyValuePair("event", zentaBexEvent.name)), null)
    }

    /**
     * Each optional group, item or component is converted only when it is present; a missing one
     * is passed as null in its pair instead of being mapped.
     */
    override fun zentaBexEvent(peltedorView: STRZentaBexView, zentaBexEvent: ZentaBexEvent, zentaBexGroup: ZentaBexGroup?, zentaBexItem: ZentaBexItem?, zentaBexItemComponent: ZentaBexItemComponent?) {
        (this.delegate as PeltedorViewBridge).channel.send("zentaBexEvent", MapBuilder.mapOf(KeyValuePair("event", zentaBexEvent.name), KeyValuePair("feedGroup", zentaBexGroup?.let {
            Logger.feedGroupToMap(it) }), KeyValuePair("feedItem", zentaBexItem?.let {
            Logger.feedItemToMap(it) }), KeyValuePair("feedItemComponent", zentaBexItemComponent?.let {
            Logger.feedItemComponentToMap(it) })), null)
    }

    /**
     * With kind 20 this acts as a counter during a tree fold: accumulator is the running count,
     * and it grows by one for each visited path that has no value in the delegate tree, e.g. 3
     * becomes 4. Any other kind tears down the listens of each visited sync point.
     */
    override fun onNodeValue(path: Path?, value: Any?, accumulator: Any?): Any? {
        when (this.kind) {
            20 -> {
                val count = accumulator as Int
                return if ((delegate as ValueTree).valueAt(path) == null) count + 1 else count
            }
            else -> {
                val syncPoint = value as SyncPoint
                // The root path is treated differently from any other path in the check below.
                val empty = path!!.isEmpty()
                val syncTree = delegate as SyncTree
                // A non-root point with a complete view is stopped through that view's query
                // alone; the root, or a point without a complete view, has each of its query views
                // untracked and stopped one by one.
                if (!empty && syncPoint.hasCompleteView()) {
                    val query = syncPoint.getCompleteView().query
                    val listenProvider = syncTree.listenProvider
                    val listenQuery = SyncTree.queryForListening(query)
                    // The query is untracked before its listen is stopped, in both branches.
                    syncTree.untrackQuery(query)
                    listenProvider.stopListening(listenQuery)
                } else {
                    for (view in syncPoint.getQueryViews() as ArrayList<QueryView>) {
                        val query = view.query
                        val listenProvider = syncTree.listenProvider
                        val listenQuery = SyncTree.queryForListening(query)
                        syncTree.untrackQuery(query)
                        listenProvider.stopListening(listenQuery)
                    }
                }
                // This branch yields nothing to the fold, so any result of the walk is not carried
                // between nodes.
                return null
            }
        }
    }

    /**
     * Loads served from the memory cache get no animation. All other sources share one
     * DefaultTransition, created on the first such call and kept in delegate for reuse.
     */
    override fun build(dataSource: ImageDataSource?): Transition {
        if (dataSource == ImageDataSource.MEMORY_CACHE) {
            return NoTransition.instance
        }
        if ((delegate as DefaultTransition?) == null) {
            delegate = DefaultTransition()
        }
        return delegate as DefaultTransition
    }

    /**
     * Wraps the task's completion source in a callback so the service's answer completes that
     * task; delegate must hold the RequestOptions stored by the two-argument constructor.
     */
    override fun accept(obj: Any?, source: Any?) {
        val client = obj as zzp
        val completionSource = source as TaskCompletionSource<Any?>
        val callback = TaskResultCallback(completionSource)
        (client.getService() as zzs).zzc(callback, delegate as RequestOptions)
    }

    @Throws(IOException::class)
    override fun readUInt16(): Int {
        // Big-endian: the first byte read becomes the high byte, e.g. bytes 0x01 then 0x02 give
        // 0x0102 = 258. An end of stream on either read throws through readUInt8.
        return readUInt8().toInt() shl 8 or readUInt8().toInt()
    }

    override fun prepareTransition(view: View?, group: ViewGroup?) {
    }

    /**
     * Returns the earliest next-load position among the loaders, ignoring those reporting
     * Long.MIN_VALUE; e.g. 500, MIN_VALUE and 300 give 300.
     */
    override fun nextLoadPosition(): Long {
        var position = Long.MAX_VALUE
        for (loader in this.delegate as Array<PeriodLoader>) {
            val loaderPosition = loader.nextLoadPosition()
            if (loaderPosition != Long.MIN_VALUE) {
                position = Math.min(position, loaderPosition)
            }
        }
        // MAX_VALUE left unchanged means no loader reported a position, including an empty array,
        // so the result is MIN_VALUE.
        return if (position == Long.MAX_VALUE) {
            Long.MIN_VALUE
        } else {
            position
        }
    }

    /**
     * Builds a fresh ConfiguredComponent on each call from whatever configuration the wrapped
     * provider returns.
     */
    override fun get(): Any? {
        return ConfiguredComponent((delegate as InstanceProvider).get() as Configuration?)
    }

    /**
     * Schedules a ListenTask built from this instance, the query and onComplete; tag and
     * hashProvider are not passed on.
     */
    override fun startListening(query: QuerySpec?, tag: Tag?, hashProvider: ListenCallback?, onComplete: ListenCallback?) {
        (this.delegate as Repository).scheduleNow(ListenTask(this, query, onComplete))
    }

    /**
     * True as soon as any loader reports loading; an empty array gives false.
     */
    override fun isLoading(): Boolean {
        for (loader in this.delegate as Array<PeriodLoader>) {
            if (loader.isLoading()) {
                return true
            }
        }
        return false
    }

    override fun onFailure(throwable: Throwable?) {
        val recorder = this.delegate as VideoRecorder
        // A failure callback is only valid while a recording is in progress; the check rejects it
        // otherwise.
        StateChecks.check("In-progress recording shouldn't be null", recorder.inProgressRecording != null)
        // Recordings set to ignore encoding errors are left running; no finalization happens here.
        if (recorder.inProgressRecording.ignoreEncodingErrors) {
            return
        }
        Logger.log("Recorder", "Encodings end with error: ${throwable}")
        // The error code passed on depends only on whether the recorder has a media output.
        val error: Int = if (recorder.mediaOutput == null) 8 else 6
        recorder.finalizeRecording(error)
    }

    /**
     * delegate must be a ContentResolver; each call creates a new fetcher for the given uri.
     */
    override fun buildFetcher(uri: Uri?): com.bumptech.glide.load.data.e_2 {
        return com.bumptech.glide.load.data.a_2(delegate as ContentResolver, uri, 0)
    }

    /**
     * Same reduction as nextLoadPosition, over buffered positions: the earliest position not equal
     * to MIN_VALUE, or MIN_VALUE if no loader has one.
     */
    override fun bufferedPosition(): Long {
        var position = Long.MAX_VALUE
        for (loader in this.delegate as Array<PeriodLoader>) {
            val loaderPosition = loader.bufferedPosition()
            if (loaderPosition != Long.MIN_VALUE) {
                position = Math.min(position, loaderPosition)
            }
        }
        return if (position == Long.MAX_VALUE) {
            Long.MIN_VALUE
        } else {
            position
        }
    }

    /**
     * Forwards the same position to every loader in array order.
     */
    override fun reevaluateBuffer(positionUs: Long) {
        for (loader in this.delegate as Array<PeriodLoader>) {
            loader.reevaluateBuffer(positionUs)
        }
    }

    /**
     * Returns true if any pass advanced any loader. With positionUs 1000 and loaders next at 800
     * and 1200, only the first is advanced: it is the earliest and not past 1000, while 1200 is
     * neither.
     */
    override fun continueLoading(positionUs: Long): Boolean {
        var madeProgress = false
        var madeProgressThisPass: Boolean
        // Keep loading until a full pass over the loaders makes no progress.
        do {
            // MIN_VALUE means every loader has finished, so the progress gathered so far is
            // returned.
            val nextPosition = nextLoadPosition()
            if (nextPosition == Long.MIN_VALUE) {
                return madeProgress
            }
            madeProgressThisPass = false
            for (loader in this.delegate as Array<PeriodLoader>) {
                val loaderPosition = loader.nextLoadPosition()
                // A loader is advanced if it holds the earliest position, or if it is not finished
                // and its position is at or before positionUs.
                if (loaderPosition == nextPosition || loaderPosition != Long.MIN_VALUE && loaderPosition <= positionUs) {
                    madeProgressThisPass = madeProgressThisPass or loader.continueLoading(positionUs)
                }
            }
            // Progress is accumulated across passes, while the loop condition looks only at the
            // latest pass.
            madeProgress = madeProgress or madeProgressThisPass
        } while (madeProgressThisPass)
        return madeProgress
    }

    /**
     * Fails the task with a plain Exception carrying the message, which may be null.
     */
    override fun onError(message: String?) {
        (delegate as TaskCompletionSource<*>).setException(Exception(message))
    }

    /**
     * Finalizes with whatever stop error the recorder already holds, so success takes no error
     * code of its own.
     */
    override fun onSuccess(result: Any?) {
        Logger.log("Recorder", "Encodings end successfully.")
        val recorder = this.delegate as VideoRecorder
        recorder.finalizeRecording(recorder.stopError)
    }

    @Throws(IOException::class)
    override fun readUInt8(): Short {
        // InputStream.read gives 0..255 or -1 at end of stream.
        val value = (delegate as InputStream).read()
        if (value == -1) {
            // End of stream is thrown instead of returned, so callers never see -1 as a byte.
            throw EndOfFileException()
        } else {
            return value.toShort()
        }
    }

    /**
     * Loops because one read may return fewer bytes than asked for. Asking 10 bytes from a stream
     * holding 4 returns 4. End of stream throws only when nothing was read, and a byteCount of 0
     * returns 0 without reading.
     */
    @Throws(IOException::class)
    override fun readBytes(byteCount: Int, buffer: ByteArray?): Int {
        var totalRead = 0
        var lastRead = 0
        while (totalRead < byteCount) {
            // Bytes are placed from index 0 of buffer onward, so it must have room for byteCount
            // bytes.
            lastRead = (delegate as InputStream).read(buffer, totalRead, byteCount - totalRead)
            if (lastRead == -1) {
                break
            } else {
                totalRead += lastRead
            }
        }
        if (totalRead == 0 && lastRead == -1) {
            throw EndOfFileException()
        } else {
            return totalRead
        }
    }

    /**
     * delegate must be the View whose visibility this handle controls.
     */
    override fun setVisibility(visibility: Int) {
        (delegate as View).visibility = visibility
    }

    @Throws(IOException::class)
    override fun skip(total: Long): Long {
        // Negative requests skip nothing and report 0.
        if (total < 0L) {
            return 0L
        }
        var remaining = total
        while (remaining > 0L) {
            val stream = delegate as InputStream
            val skipped = stream.skip(remaining)
            if (skipped > 0L) {
                remaining -= skipped
                continue
            }
            // skip() made no progress; read a single byte to detect the end of the stream.
            if (stream.read() == -1) {
                break
            }
            // The byte just read counts as one skipped byte.
            remaining -= 1L
        }
        // Bytes actually skipped: with total 10, if skip returns 6 and then 0 and the single read
        // hits end of stream, 6 is returned.
        return total - remaining
    }

    /**
     * Sends the clicked story as a map; the view argument is not used.
     */
    override fun peltedorActionClicked(peltedorView: PeltedorView, story: Story) {
        (delegate as PeltedorViewBridge).channel.send("peltedorActionClicked", StoryMapper.storyToMap(story), null)
    }

    /**
     * Optional parts follow the same rule as the feed event above: converted only when present,
     * otherwise passed as null.
     */
    override fun peltedorEvent(peltedorView: PeltedorView, peltedorEvent: PeltedorEvent, daldeLia: DaldeLia?, story: Story?, storyComponent: StoryComponent?) {
        (this.delegate as PeltedorViewBridge).channel.send("peltedorEvent", MapBuilder.mapOf(KeyValuePair("event", peltedorEvent.name), KeyValuePair("daldeLia", daldeLia?.let {
            StoryMapper.daldeLiaToMap(it) }), KeyValuePair("story", story?.let {
            StoryMapper.storyToMap(it) }), KeyValuePair("storyComponent", storyComponent?.let {
            StoryMapper.storyComponentToMap(it) })), null)
    }

    /**
     * The error message is sent as the whole payload, not wrapped in a map.
     */
    override fun peltedorLoadFailed(peltedorView: PeltedorView, errorMessage: String) {
        (delegate as PeltedorViewBridge).channel.send("peltedorLoadFailed", errorMessage, null)
    }

    /**
     * Every story group is converted, and the data source is sent as its value field.
     */
    override fun peltedorLoaded(peltedorView: PeltedorView, daldeLiaList: List<DaldeLia>, dataSource: PeltedorDataSource) {
        (delegate as PeltedorViewBridge).channel.send("peltedorLoaded", MapBuilder.mapOf(KeyValuePair("storyGroups", daldeLiaList.map { StoryMapper.daldeLiaToMap(it) }), KeyValuePair("dataSource", dataSource.value)), null)
    }

    /**
     * Width and height are truncated to whole numbers before becoming floats, e.g. 120.7 is sent
     * as 120.0.
     */
    override fun peltedorSizeChanged(peltedorView: PeltedorView, size: KeyValuePair) {
        (delegate as PeltedorViewBridge).channel.send("peltedorSizeChanged", MapBuilder.mapOf(KeyValuePair("width", (size.first as Number).toInt().toFloat()), KeyValuePair("height", (size.second as Number).toInt().toFloat())), null)
    }

    /**
     * Sends no payload; the event name alone carries the information.
     */
    override fun peltedorStoryDismissed(peltedorView: PeltedorView) {
        (delegate as PeltedorViewBridge).channel.send("peltedorStoryDismissed", null, null)
    }

    override fun peltedorStoryShown(peltedorView: PeltedorView) {
        (this.delegate as PeltedorViewBridge).channel.send("peltedorStoryShown", null, null)
    }

    override fun peltedorUserInteracted(peltedorView: PeltedorView, daldeLia: DaldeLia, story: Story, storyComponent: StoryComponent) {
        (this.delegate as PeltedorViewBridge).channel.send("peltedorUserInteracted", MapBuilder.mapOf(KeyValuePair("daldeLia", StoryMapper.daldeLiaToMap(daldeLia)), KeyValuePair("story", StoryMapper.storyToMap(story)), KeyValuePair("storyComponent", StoryMapper.storyComponentToMap(storyComponent))), null)
    }

    /**
     * Completes the task with the string result, which may be null.
     */
    override fun onResult(result: String?) {
        (delegate as TaskCompletionSource<Any?>).setResult(result)
    }

    /**
     * Looks only at deserialized fragments of the class's package and returns the first class data
     * their own finders produce; null when no fragment has it, including when the package has no
     * fragments.
     */
    override fun findClassData(classId: ClassId): ClassData? {
        val packageFqName: FqName = classId.packageFqName
        for (fragment in PackageFragments.packageFragments(this.delegate as PackageFragmentProvider, packageFqName) as ArrayList<PackageFragmentDescriptor>) {
            if (fragment is DeserializedPackageFragment) {
                val classData = fragment.classDataFinder.findClassData(classId)
                if (classData != null) {
                    return classData
                }
            }
        }
        return null
    }

    /**
     * Sends the clicked feed item as a map; the view argument is not used.
     */
    override fun zentaBexActionClicked(peltedorView: STRZentaBexView, zentaBexItem: ZentaBexItem) {
        (delegate as PeltedorViewBridge).channel.send("zentaBexActionClicked", Logger.feedItemToMap(zentaBexItem), null)
    }

    override fun zentaBexDismissed(peltedorView: STRZentaBexView) {
        (delegate as PeltedorViewBridge).channel.send("zentaBexDismissed", null, null)
    }

    /**
     * Each requested product's information is converted and sent under the key products.
     */
    override fun zentaBexHydration(peltedorView: STRZentaBexView, hydrationList: List<STRProductInformation>) {
        (this.delegate as PeltedorViewBridge).channel.send("zentaBexOnProductHydration", MapBuilder.singleEntryMap(KeyValuePair("products", hydrationList.map { StoryMapper.productInformationToMap(it) })), null)
    }

    override fun zentaBexLoadFailed(peltedorView: STRZentaBexView, errorMessage: String) {
        (delegate as PeltedorViewBridge).channel.send("zentaBexLoadFailed", errorMessage, null)
    }

    override fun zentaBexLoaded(peltedorView: STRZentaBexView, zentaBexGroupList: List<ZentaBexGroup>, dataSource: PeltedorDataSource) {
        (delegate as PeltedorViewBridge).channel.send("zentaBexLoaded", MapBuilder.mapOf(KeyValuePair("feedGroupList", zentaBexGroupList.map { Logger.feedGroupToMap(it) }), KeyValuePair("dataSource", dataSource.value)), null)
    }

    override fun zentaBexShowFailed(peltedorView: STRZentaBexView, errorMessage: String) {
        (delegate as PeltedorViewBridge).channel.send("zentaBexShowFailed", errorMessage, null)
    }

    override fun zentaBexShown(peltedorView: STRZentaBexView) {
        (this.delegate as PeltedorViewBridge).channel.send("zentaBexShown", null, null)
    }

    /**
     * A fresh random id keys the success and failure callbacks in the bridge's cart map. They are
     * stored before the message is sent, so the pair is already registered whenever a reply
     * carrying this id is handled.
     */
    override fun zentaBexUpdateCartEvent(peltedorView: STRZentaBexView, zentaBexEvent: ZentaBexEvent, cart: STRCart?, change: STRCartItem?, onSuccess: ValueCallback?, onFailure: ValueCallback?) {
        val responseId: String = UUID.randomUUID().toString()
        (delegate as PeltedorViewBridge).cartCallbacks[responseId] = KeyValuePair(onSuccess, onFailure)
        (this.delegate as PeltedorViewBridge).channel.send("zentaBexOnProductCartUpdated", MapBuilder.mapOf(KeyValuePair("event", zentaBexEvent.name), KeyValuePair("cart", StoryMapper.cartToMap(cart)), KeyValuePair("change", StoryMapper.cartItemToMap(change)), KeyValuePair("responseId", responseId)), null)
    }

    /**
     * Same scheme as the cart update, but the callbacks go into the separate wishlist map, so ids
     * from the two maps are never looked up in each other.
     */
    override fun zentaBexUpdateWishlistEvent(peltedorView: STRZentaBexView, item: STRProductItem?, zentaBexEvent: ZentaBexEvent, onSuccess: ValueCallback?, onFailure: ValueCallback?) {
        val responseId: String = UUID.randomUUID().toString()
        (delegate as PeltedorViewBridge).wishlistCallbacks[responseId] = KeyValuePair(onSuccess, onFailure)
        (this.delegate as PeltedorViewBridge).channel.send("zentaBexOnWishlistUpdated", MapBuilder.mapOf(KeyValuePair("event", zentaBexEvent.name), KeyValuePair("item", StoryMapper.productItemToMap(item)), KeyValuePair("responseId", responseId)), null)
    }

    override fun zentaBexUserInteracted(peltedorView: STRZentaBexView, feedGroup: ZentaBexGroup, feedItem: ZentaBexItem, feedItemComponent: ZentaBexItemComponent) {
        (delegate as PeltedorViewBridge).channel.send("zentaBexUserInteracted", MapBuilder.mapOf(KeyValuePair("feedGroup", Logger.feedGroupToMap(feedGroup)), KeyValuePair("feedItem", Logger.feedItemToMap(feedItem)), KeyValuePair("feedItemComponent", Logger.feedItemComponentToMap(feedItemComponent))), null)
    }

    /**
     * Kind 1 wraps the cache created by the no-argument constructor; every other kind returns a
     * DelegatingModelLoader built around this instance.
     */
    override fun buildLoader(registry: LoaderRegistry?): ModelLoaderFactory {
        return when (this.kind) {
            1 -> CachingModelLoader(delegate as LoaderCache, 1)
            else -> DelegatingModelLoader(this)
        }
    }

    override fun stopListening(query: QuerySpec?) {
    }

    /**
     * Kind 8 targets a FutureChain and every other kind a ListFuture. A completer can be attached
     * once: a second call fails the null check. The returned label includes the target's string
     * form.
     */
    override fun attachCompleter(completer: FutureCompleter?): Any? {
        return when (this.kind) {
            8 -> {
                val chain = this.delegate as FutureChain
                StateChecks.check("The result can only set once!", chain.completer == null)
                chain.completer = completer
                "FutureChain[" + chain + "]"
            }
            else -> {
                val future = this.delegate as ListFuture
                StateChecks.check("The result can only set once!", future.completer == null)
                future.completer = completer
                "ListFuture[" + future + "]"
            }
        }
    }

    /**
     * These fields are shared by every instance, so a lookup done once serves them all.
     */
    companion object {

        /**
         * Null until a lookup succeeds, and stays null if the class cannot be found.
         */
        @JvmField
        var ghostViewClass: Class<*>? = null

        /**
         * Set once a lookup has been attempted, successful or not, so the lookup is not repeated.
         */
        @JvmField
        var ghostViewClassLoaded = false

        @JvmField
        var addGhostMethod: Method? = null

        @JvmField
        var addGhostMethodLoaded = false

        @JvmField
        var removeGhostMethod: Method? = null

        @JvmField
        var removeGhostMethodLoaded = false

        /**
         * Runs the class lookup at most once: after the first attempt, later calls return
         * immediately.
         */
        @JvmStatic
        fun loadGhostViewClass() {
            if (ghostViewClassLoaded) {
                return
            }
            try {
                ghostViewClass = Class.forName("android.view.GhostView")
            } catch (e: ClassNotFoundException) {
                // A missing class is only logged; ghostViewClass stays null, and the flag below is
                // still set so no retry happens.
                Log.i("GhostViewApi21", "Failed to retrieve GhostView class", e)
            }

            ghostViewClassLoaded = true
        }
    }
}
