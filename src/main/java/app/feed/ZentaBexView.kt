/*
 * Hosts a feed of story groups in a FrameLayout. It fetches data through a ReelsDataManager,
 * merges the returned groups into the recycler view's list, and passes the pages' events and their
 * product, cart and wishlist actions to the host's listeners. Most helpers are lazy and are built
 * on first access. The recycler view is built by its getter with the config that is current at
 * that moment. attachRecyclerView adds the views and wires the callbacks only while the recycler
 * view has no parent. Detaching from the window clears the recycler view and releases the ads.
 */
package app.feed

import androidx.emoji2.text.EmojiCompat as CompatRegistry
import app.peltedor.localization.LocalizationManager
import emoji.EmojiConfig as CompatConfig
import fonts.FontMetadataLoader as CompatLoader
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.fentavio.peltedor.DaldeLiaType
import com.fentavio.peltedor.ad.PeltedorAdViewProvider
import com.fentavio.peltedor.data.managers.product.STRCart
import com.fentavio.peltedor.data.managers.product.STRProductItem
import com.fentavio.peltedor.zentabex.PeltedorZentaBexInit
import com.fentavio.peltedor.zentabex.listener.PeltedorZentaBexPresenterListener
import com.fentavio.peltedor.zentabex.listener.PeltedorZentaBexPresenterProductListener
import app.peltedor.tasks.CompatInitCallback
import app.peltedor.util.ContextInitializer
import app.peltedor.data.AnalyticsEvent as ReelsEventType
import app.peltedor.data.ReelsTracker
import app.peltedor.data.StoryVisibilityChecker
import java.lang.ref.WeakReference
import app.peltedor.model.PeltedorGroupItem
import app.peltedor.model.NudgeResponse as PeltedorResponse
import kotlin.properties.Delegates
import app.peltedor.cover.ScreenObserver
import app.peltedor.presenter.CallbackAdapter
import com.fentavio.peltedor.analytics.PeltedorEvent
import mapping.toVerticalFeedEvent
import mapping.toVerticalFeedGroup
import mapping.toVerticalFeedItem
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import ads.AdViewManager
import com.fentavio.peltedor.PeltedorDataSource as DataSource
import app.cache.FetchType
import app.cache.ReelsDataManager
import prefs.LoadCompletedEventStore as LoadCompletedEventSharedPreferences
import prefs.OnScreenEventStore as OnScreenEventSharedPreferences
import prefs.SeenStateStore as SeenStateSharedPreferencesManager
import prefs.TutorialEventStore as TutorialEventSharedPreferences
import t4.ZentaBexViewBinding
import zentabex.GroupRecyclerView as PeltedorGroupRecyclerView
import app.zentabex.ReelsTutorialView

class ZentaBexView(context: Activity) : FrameLayout(context, null, 0) {

    /**
     * Gets the load, load-failed, shown, action-click and item-event callbacks, and the call to
     * hide the wishlist, all with this view as the source.
     */
    internal var peltedorZentaBexListener: PeltedorZentaBexPresenterListener? = null

    /*
        Product
     */
    internal var peltedorZentaBexProductListener: PeltedorZentaBexPresenterProductListener? = null

    var peltedorZentaBexAdViewProvider: PeltedorAdViewProvider? = null

    var activity: WeakReference<Activity>? = null

    /**
     * This is the backing field of the peltedorGroupRecyclerView getter. It stays null until that
     * getter first runs, so the selectedPeltedorGroupIndex getter returns null until then.
     */
    private var groupRecyclerView: PeltedorGroupRecyclerView? = null
    /**
     * Every assignment, including one with an equal value, starts a PeltedorData fetch. The initial
     * placeholder does not, because observable only fires on assignment.
     */
    var peltedorZentaBexInit: PeltedorZentaBexInit by ScreenObserver(PeltedorZentaBexInit(""), this, context, 3)

    /**
     * Reading gives null while no recycler view exists. Writing creates the recycler view through
     * the getter if needed.
     */
    internal var selectedPeltedorGroupIndex: Int?
        get() = groupRecyclerView?.selectedPeltedorGroupIndex
        set(value) {
            val recyclerView = peltedorGroupRecyclerView
            recyclerView.selectedPeltedorGroupIndex = value
            // The reset runs 150 ms later on the main thread. It uses the index current at that
            // moment, not the value just assigned, and it is skipped if the view is paused at that
            // moment.
            Handler(Looper.getMainLooper()).postDelayed({
                if (!paused) {
                    recyclerView.findGroupView(recyclerView.selectedPeltedorGroupIndex)?.resetStory()
                }
            }, 150L)
        }


    /**
     * Starts true, so delayed story resets are skipped until setPaused(false) is called, for
     * example from onStoryLayerInteraction(false).
     */
    private var paused: Boolean = true

    private val seenStateSharedPreferences by lazy { SeenStateSharedPreferencesManager(context) }
    private val onScreenEventSharedPreferences by lazy { OnScreenEventSharedPreferences(context) }
    private val loadCompletedEventSharedPreferences by lazy { LoadCompletedEventSharedPreferences(context) }

    /**
     * The provider is read once, on first access. A provider assigned after that is never used.
     * Each ad view that the host gives goes into the pages as an ad group after the group that it follows.
     */
    private val adViewManager by lazy {
        // The insert is posted to the main looper, so it runs on the main thread whatever thread
        // onAdGroup is called from.
        AdViewManager(
            context,
            peltedorZentaBexAdViewProvider
        ).also { manager ->
            manager.onAdGroup = { group, ad ->
                Handler(Looper.getMainLooper()).post { peltedorGroupRecyclerView.insertAdGroup(group, ad) }
            }
        }
    }

    /**
     * Holds whichever peltedorZentaBexInit object was current on first access. Later
     * reassignments only trigger fetches through this same manager.
     */
    internal val reelsDataManager by lazy {
        // Building this also builds reelsTracker, which the constructor needs. A failed load
        // passes its message to the host listener.
        ReelsDataManager(context, reelsTracker).also { manager ->
            manager.onLoadFailed = { message -> peltedorZentaBexListener?.zentaBexLoadFailed(this, message) }
        }
    }
    /**
     * This is first accessed in the second init block, so it is built while the view is being
     * constructed.
     */
    private val visibilityChecker by lazy { StoryVisibilityChecker(this, context) }

    /*
        Product
     */
    private var cart: STRCart? by Delegates.observable(null) { _, _, newCart ->
        peltedorGroupRecyclerView.cart = newCart
    }

    /**
     * Each assignment is pushed to the recycler view, creating it if needed, with the host's
     * products (or the fallback's) in its product layers.
     */
    private var peltedorGroupItems: List<PeltedorGroupItem>
        by Delegates.observable<List<PeltedorGroupItem>>(ArrayList()) { _, _, newItems ->
            peltedorGroupRecyclerView.peltedorGroupItems =
                newItems.onEach(reelsDataManager.productManager()::applyTo).toMutableList()
        }

    private val reelsTutorialView by lazy { ReelsTutorialView(context) }
    /**
     * Shared by the data manager, the recycler view's page tracking and the product and wishlist
     * event routing set up in attachRecyclerView.
     */
    internal val reelsTracker by lazy { ReelsTracker(context, this) }
    internal val localizationManager by lazy { LocalizationManager(context) }
    private val tutorialEventSharedPreferences by lazy { TutorialEventSharedPreferences(context) }

    /**
     * Built on first access with the config current at that moment. Later changes to
     * peltedorZentaBexInit do not rebuild it.
     */
    private val peltedorGroupRecyclerView: PeltedorGroupRecyclerView
        get() {
            var recyclerView = groupRecyclerView
            if (recyclerView == null) {
                // The first access also builds localizationManager, if nothing has built it yet.
                recyclerView = PeltedorGroupRecyclerView(context, peltedorZentaBexInit.config, localizationManager)
                groupRecyclerView = recyclerView
            }
            return recyclerView
        }

    init {
        // Runs before the emoji setup and before the binding is inflated, because initializers run
        // in declaration order.
        ContextInitializer.init(context)

        // Set up the shared registry if it has not been initialized yet
        try {
            // EmojiCompat.get() throws IllegalStateException when no instance has been
            // initialized. That exception leads to building and registering one here. When an
            // instance already exists, it is kept.
            CompatRegistry.get().getLoadState()
        } catch (e: IllegalStateException) {
            val config = CompatConfig(getContext(), CompatLoader())
            config.replaceAll = true
            config.registerInitCallback(CompatInitCallback(1))
            CompatRegistry.init(config)
        }
    }

    /**
     * Inflated without a parent. Its root joins this view only in attachRecyclerView.
     */
    internal var binding: ZentaBexViewBinding = ZentaBexViewBinding.inflate(LayoutInflater.from(context))

    init {
        // Runs after the binding is inflated, and links the checker to this view.
        visibilityChecker.feedView = this
    }

    /**
     * In the shown code, this flag only decides whether the delayed story reset in the
     * selectedPeltedorGroupIndex setter runs.
     */
    internal fun setPaused(paused: Boolean) {
        this.paused = paused
    }

    internal fun fetchData(fetchType: FetchType, onCompleted: (() -> Unit)? = null) {
        // The second argument is always null here. onCompleted is passed on unchanged.
        reelsDataManager.fetch(fetchType, null, onCompleted)
    }

    // Keeps the order of already shown groups, places new groups at their requested position
    // and puts pinned groups back at their previous index.
    internal fun updatePeltedorGroupItems(
        peltedorData: PeltedorResponse?, groupItems: List<PeltedorGroupItem?>, fetchType: FetchType
    ) {
        // The style is null when no data came back.
        peltedorZentaBexInit.config.peltedorStyle = peltedorData?.style
        val items = groupItems.filterNotNull().toMutableList()
        // The IDs come from the list last assigned here, not from the recycler view's own list.
        val existingIds = peltedorGroupItems.map { it.groupId }
        val newItems = items.filter { !existingIds.contains(it.groupId) }
        // After this, items holds only groups already shown, in the incoming order.
        items.removeAll { !existingIds.contains(it.groupId) }
        val pinnedItems = ArrayList<Pair<Int, PeltedorGroupItem>>()
        // A pinned index is a position among the already-shown groups in the incoming order.
        items.forEachIndexed { index, item ->
            if (item.pinned) {
                pinnedItems.add(Pair(index, item))
            }
        }
        val reorderedItems = items.filter { !it.pinned }.toMutableList()
        // New groups are added in incoming order. A null position, or one at or past the current
        // end, appends the group.
        for (item in newItems) {
            val position = item.position
            if (position == null) {
                reorderedItems.add(item)
                continue
            }
            if (position >= reorderedItems.size) {
                reorderedItems.add(item)
                continue
            }
            reorderedItems.add(position, item)
        }
        // Pinned groups are put back in ascending index order. Example: shown A, B, C; incoming A,
        // N (position 0), B (pinned), C, M (no position). Then items is A, B, C and B is pinned at
        // 1. The unpinned list is A, C. N goes to 0, giving N, A, C, and M is appended, giving N,
        // A, C, M. B goes to 1, giving N, B, A, C, M.
        for (pinnedItem in pinnedItems) {
            if (pinnedItem.first >= reorderedItems.size) {
                reorderedItems.add(pinnedItem.second)
                continue
            }
            reorderedItems.add(pinnedItem.first, pinnedItem.second)
        }
        // The host's ads stay where they show until the next load from the server, which asks for them again.
        val isLoad = fetchType == FetchType.PeltedorData
        // Only for fetches other than PeltedorData. Each ad group in the recycler view goes back
        // at its current index, or at the end if the list is shorter. This is done in index order,
        // so earlier ads keep their places.
        if (!isLoad) peltedorGroupRecyclerView.peltedorGroupItems.forEachIndexed { index, group ->
            if (group.type == DaldeLiaType.Ad) reorderedItems.add(minOf(index, reorderedItems.size), group)
        }
        // The assignment triggers the observer, which applies products and pushes the list to the
        // recycler view.
        peltedorGroupItems = reorderedItems
        // Every update selects the first group and schedules a story reset for it 150 ms later.
        selectedPeltedorGroupIndex = 0
        // The host's ads for the groups shown, as the feed viewer asks for them when it opens: once a load.
        if (isLoad) adViewManager.loadAds(peltedorData?.ad, reorderedItems, 0)
    }

    internal fun onPeltedorDataLoaded(
        groupItems: List<PeltedorGroupItem>,
        fetchType: FetchType,
        dataSource: DataSource,
        requestTime: Long
    ) {
        // Tracked once per peltedorId, persisted across sessions.
        if (!onScreenEventSharedPreferences.hasTracked(peltedorZentaBexInit.peltedorId)) {
            // The time is saved before tracking, so even a track call that throws is not repeated
            // for this peltedorId.
            onScreenEventSharedPreferences.saveTrackTime(System.currentTimeMillis(), peltedorZentaBexInit.peltedorId)
            reelsTracker.track(ReelsEventType.OnScreen, null)
        }
        // Sent once per fetch type and peltedorId. It is marked before tracking, so a failed track
        // is not retried. p_d is elapsed milliseconds: requested at 1000, now 1350, gives 350.
        if (!loadCompletedEventSharedPreferences.hasTrackedLoad(fetchType, peltedorZentaBexInit.peltedorId)) {
            loadCompletedEventSharedPreferences.saveLoadTrackTime(requestTime, fetchType, peltedorZentaBexInit.peltedorId)
            val payload = buildJsonObject {
                put("d_s", dataSource.value)
                put("r_t", fetchType.name)
                put("p_d", JsonPrimitive(System.currentTimeMillis() - requestTime))
            }
            reelsTracker.track(ReelsEventType.LoadCompleted, payload)
        }
        // Converted here on the calling thread. The host listener gets the converted groups later,
        // in a post to the main looper.
        val storyGroups = groupItems.map { it.toDaldeLia() }
        Handler(Looper.getMainLooper()).post {
            peltedorZentaBexListener?.zentaBexLoaded(this, storyGroups.map(::toVerticalFeedGroup), dataSource)
        }
        val products = reelsDataManager.productInformation()
        // Hydration is only requested after a PeltedorData fetch, and only when there is product
        // information to report.
        if (fetchType == FetchType.PeltedorData && products.isNotEmpty()) {
            peltedorZentaBexProductListener?.zentaBexHydration(this, products)
        }
        // Only follows a PeltedorData fetch, so the fallback fetch cannot trigger itself again.
        if (reelsDataManager.fallbackProducts().isNotEmpty() && fetchType == FetchType.PeltedorData) {
            // When the fallback fetch completes, the recycler view gets a new copy of its own
            // list. Its setter then runs again with the same groups.
            fetchData(FetchType.ProductFallbackUpdate, onCompleted = {
                peltedorGroupRecyclerView.peltedorGroupItems =
                    peltedorGroupRecyclerView.peltedorGroupItems.toMutableList()
            })
        }
    }

    internal fun attachRecyclerView() {
        // The guard makes wiring happen only once while the recycler view stays attached. If the
        // guard is skipped, every callback below keeps its earlier value.
        if (peltedorGroupRecyclerView.parent == null) {
            addView(binding.root)
            binding.container.addView(
                peltedorGroupRecyclerView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // The close, complete and dismiss callbacks are given empty handlers.
            peltedorGroupRecyclerView.onClosed = { }

            peltedorGroupRecyclerView.onCompleted = { }

            peltedorGroupRecyclerView.onDismissed = { }
            peltedorGroupRecyclerView.onProductsRequested = reelsDataManager::updateStoryProducts
            // The manager records the change first, and then the host is asked to hide the
            // wishlist.
            peltedorGroupRecyclerView.onWishlistUpdate = { product, isAdd ->
                reelsDataManager.wishlist(isAdd, product)
                peltedorZentaBexListener?.onHideWishlist()

            }
            // The view pauses only when a host listener is set. Without one, the click does
            // nothing here.
            peltedorGroupRecyclerView.onPeltedorActionClicked =
                { story, _ ->
                    peltedorZentaBexListener?.let {
                        setPaused(true)
                        it.zentaBexActionClicked(this, toVerticalFeedItem(story.toStory()))
                    }
                }

            peltedorGroupRecyclerView.onPeltedorGroupShown = {
                peltedorZentaBexListener?.zentaBexShown(this)
            }

            peltedorGroupRecyclerView.onPeltedorGroupStart = { }

            // The pages' item events go to the host's listener (CallbackAdapter kind 2).
            val onZentaBexEvent = CallbackAdapter(4, this, ZentaBexView::class.java, "onZentaBexEvent",
                "onZentaBexEvent(Ljava/lang/Object;Ljava/lang/Object;Ljava/lang/Object;Ljava/lang/Object;)V", 0, 2)
            // The fourth argument is always null. Group and story are converted only when they are
            // not null.
            peltedorGroupRecyclerView.onEvent = { event, group, story ->
                onZentaBexEvent(event, group?.toDaldeLia(), story?.toStory(), null)
            }

            /*
                general value sets
             */
            peltedorGroupRecyclerView.peltedorTracker = reelsTracker
            // The pages' cart, cart-button and wishlist events go to the host's product listener.
            reelsTracker.onProductEvent = { event, onSuccess, onFail, cart, change ->
                when (event) {
                    // The three cart events go to the cart-update callback with the cart, the
                    // change and both result callbacks. Every other product event goes to
                    // zentaBexEvent.
                    PeltedorEvent.StoryProductAdded, PeltedorEvent.StoryProductUpdated, PeltedorEvent.StoryProductRemoved ->
                        peltedorZentaBexProductListener?.zentaBexUpdateCartEvent(this, toVerticalFeedEvent(event), cart, change, onSuccess, onFail)
                    else -> peltedorZentaBexProductListener?.zentaBexEvent(this, toVerticalFeedEvent(event))
                }
            }
            // Wishlist events go to the product listener along with the item and both result
            // callbacks.
            reelsTracker.onWishlistEvent = { event, item, onSuccess, onFail ->
                peltedorZentaBexProductListener?.zentaBexUpdateWishlistEvent(this, item, toVerticalFeedEvent(event), onSuccess, onFail)
            }
            // The recycler view is given the binding's container, the same view it was added to
            // above.
            peltedorGroupRecyclerView.backgroundLayout = binding.container

            // The pause flag follows the layer interaction: true pauses, false resumes, so the
            // delayed story reset can run again.
            peltedorGroupRecyclerView.onStoryLayerInteraction = { pause ->
                if (pause)
                    setPaused(true)
                else
                    setPaused(false)
            }

            // Story condition updates go to the data manager, and the recycler view starts with
            // the manager's current conditions.
            peltedorGroupRecyclerView.onStoryConditionCheck = reelsDataManager::updateStoryCondition
            peltedorGroupRecyclerView.conditions = reelsDataManager.conditions()

            // Each swipe runs the visibility check again, using this view's current window focus.
            peltedorGroupRecyclerView.onSwipe = {
                visibilityChecker.onWindowFocusChanged(hasWindowFocus())
            }

            // Any stored value other than true, including a missing one, counts as not seen.
            val seenTutorial =
                tutorialEventSharedPreferences.read("seen") as? Boolean
            if (seenTutorial != true) {
                // The flag is written before the overlay is added, so the tutorial is offered once
                // per stored preference.
                tutorialEventSharedPreferences.write(true, "seen")
                // The overlay is added with ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT),
                // built through its (int, int) constructor, so it covers the whole root.
                binding.root.addView(
                    reelsTutorialView,
                    ViewGroup.LayoutParams::class.java.getConstructor(
                        Integer.TYPE,
                        Integer.TYPE
                    ).newInstance(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
                reelsTutorialView.show()
            }

            /*
                Product
             */
            cart = reelsDataManager.productManager().cartHolder.current().cart
            // The current cart is assigned just before this line. After it, each cart update from
            // the holder assigns cart, whose observer pushes it to the recycler view.
            reelsDataManager.productManager().cartHolder.current().onCartUpdated = { updatedCart ->
                cart = updatedCart
            }
        }

    }

    /**
     * The products are stored first, and then a ProductDataUpdate fetch runs. That fetch type
     * skips the hydration callback, the fallback fetch and ad loading, and keeps existing ads in
     * place.
     */
    fun hydrateProducts(products: ArrayList<STRProductItem>) {
        reelsDataManager.hydrateProducts(products)
        fetchData(FetchType.ProductDataUpdate)
    }

    fun updateCart(cart: STRCart) {
        // Only the data manager is updated here. No fetch is started.
        reelsDataManager.updateCart(cart)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        visibilityChecker.onAttached()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        visibilityChecker.onDetached()
        // Posted to the main looper with action 1, which detaches the layout manager and empties
        // the groups. The getter creates a recycler view if none exists yet.
        Handler(Looper.getMainLooper()).post(RecyclerAction(peltedorGroupRecyclerView, 1))

        // adViewManager is lazy, so if it was never used before, this call builds it just to
        // release it.
        adViewManager.release()
    }

    override fun onWindowFocusChanged(visibility: Boolean) {
        super.onWindowFocusChanged(visibility)
        // The visibility checker gets the same focus value that the swipe handler passes to it.
        visibilityChecker.onWindowFocusChanged(visibility)
    }


}
