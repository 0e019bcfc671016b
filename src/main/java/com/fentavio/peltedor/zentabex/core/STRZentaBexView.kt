package com.fentavio.peltedor.zentabex.core

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import app.peltedor.tasks.FeedShowListener
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.net.UrlQuerySanitizer
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import ads.AdViewManager
import com.fentavio.peltedor.R
import com.fentavio.peltedor.Story
import com.fentavio.peltedor.StoryComponent
import com.fentavio.peltedor.DaldeLia
import com.fentavio.peltedor.DaldeLiaListOrientation
import com.fentavio.peltedor.ad.PeltedorAdViewProvider
import com.fentavio.peltedor.analytics.PeltedorEvent
import com.fentavio.peltedor.data.managers.product.STRCart
import com.fentavio.peltedor.data.managers.product.STRCartItem
import com.fentavio.peltedor.data.managers.product.STRProductItem
import com.fentavio.peltedor.storylypresenter.PeltedorDialogFragment
import com.fentavio.peltedor.zentabex.PeltedorZentaBexInit
import com.fentavio.peltedor.zentabex.VFPlayMode
import com.fentavio.peltedor.zentabex.listener.PeltedorZentaBexListener
import com.fentavio.peltedor.zentabex.listener.PeltedorZentaBexProductListener
import app.peltedor.model.NudgeResponse
import app.peltedor.model.PeltedorGroupItem
import app.cache.FetchType
import app.cache.ReelsDataManager
import com.fentavio.peltedor.PeltedorDataSource as ResponseDataSource
import app.peltedor.bindings.ChangeObserver
import app.feed.ReelsDialog
import emoji.EmojiConfig
import androidx.emoji2.text.EmojiCompat as EmojiManager
import feed.SavedState
import feed.WaitingOpenRequest
import fonts.FontMetadataLoader
import json.EventParamsBuilder
import json.TimeFormatter
import app.peltedor.localization.LocalizationManager
import app.peltedor.core.PeltedorLogger
import mapping.toVerticalFeedEvent
import mapping.toVerticalFeedGroup
import mapping.toVerticalFeedItem
import mapping.toVerticalFeedItemComponent
import params.ParamsUtils
import prefs.LoadCompletedEventStore
import prefs.OnScreenEventStore
import prefs.SeenStateStore
import app.peltedor.tasks.EmojiInitCallback
import app.zentabex.PeltedorSettings
import app.peltedor.cover.Size2
import app.peltedor.cover.ScreenObserver
import app.zentabex.ZentaBexRecyclerView
import app.peltedor.cover.PeltedorViewSizeHolder
import app.peltedor.data.ReelsTracker
import app.peltedor.data.AnalyticsEvent as TrackingEvent
import app.peltedor.data.StoryVisibilityChecker as VisibilityChecker
import app.peltedor.util.ContextInitializer
import util.getActivityOrNull
import java.lang.ref.WeakReference

/**
 * [STRZentaBexView] is a customizable, ready to use vertical feed view to list groups and
 * items of Peltedor's vertical feed.
 *
 * Within this class you can register [PeltedorZentaBexListener] to track vertical feed events.
 */
abstract class STRZentaBexView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private var deepLinkPayload: Uri? = null
    private var isInterrupted: Boolean = false

    @JvmField
    var isPeltedorPlaying: Boolean = false
    private var previousRequestedOrientation: Int? = null

    @JvmField
    var previousSelectedPeltedorGroupIndex: Int? = null

    @JvmField
    var reelsDialog: ReelsDialog? = null
    private var reelsDialogFragment: PeltedorDialogFragment? = null

    @JvmField
    var settings: PeltedorSettings? = null

    /**
     * This property is used for limiting ad load when Peltedor is presented.
     */
    var peltedorZentaBexAdViewProvider: PeltedorAdViewProvider? = null

    var peltedorZentaBexListener: PeltedorZentaBexListener? = null
    var peltedorZentaBexProductListener: PeltedorZentaBexProductListener? = null
    private var waitingOpenRequest: WaitingOpenRequest? = null

    var peltedorZentaBexInit: PeltedorZentaBexInit by
    ScreenObserver(PeltedorZentaBexInit(""), this, context, 4)

    private val seenStateSharedPreferencesManager: SeenStateStore by lazy {
        SeenStateStore(context)
    }

    private val onScreenEventSharedPreferences: OnScreenEventStore by lazy {
        OnScreenEventStore(context)
    }

    private val loadCompletedEventSharedPreferences: LoadCompletedEventStore by lazy {
        LoadCompletedEventStore(context)
    }

    val adViewManager: AdViewManager by lazy {
        AdViewManager(context, peltedorZentaBexAdViewProvider).also { manager ->
            // The host's ad goes into the open feed after the group that asked for it, once the
            // viewer shows its groups (posted after the viewer's show).
            manager.onAdGroup = { group, ad ->
                Handler(Looper.getMainLooper()).post { reelsDialog?.groupRecyclerView?.insertAdGroup(group, ad) }
            }
        }
    }

    val reelsDataManager: ReelsDataManager by lazy {
        ReelsDataManager(context, reelsTracker)
    }

    val visibilityChecker: VisibilityChecker by lazy {
        VisibilityChecker(this, context)
    }

    val reelsTracker: ReelsTracker by lazy {
        ReelsTracker(context, this)
    }

    val localizationManager: LocalizationManager by lazy {
        LocalizationManager(context)
    }

    internal var _reelsListRecyclerView: ZentaBexRecyclerView? by ChangeObserver(this, 17)
        private set

    private val sizeResolver: PeltedorViewSizeHolder by lazy {
        PeltedorViewSizeHolder()
    }

    var activity: WeakReference<Activity>? = null

    /**
     * Stories RecyclerView, created on demand once settings are available
     */
    internal val reelsListRecyclerView: ZentaBexRecyclerView?
        get() {
            // No list view exists until settings are set. The first access builds it and wires
            // selection, visibility and on-screen tracking back to this view.
            val settings = this.settings ?: return null

            var recyclerView = _reelsListRecyclerView
            if (recyclerView == null) {
                recyclerView = ZentaBexRecyclerView(
                    context,
                    peltedorZentaBexInit.config,
                    settings,
                    reelsTracker,
                    localizationManager)
                recyclerView.onPeltedorGroupSelected = { group ->
                    val groupIndex = recyclerView.peltedorGroupItems.indexOf(group)
                    updateOrientation(groupIndex)
                    showPreview(groupIndex)
                }
                recyclerView.onVisibilityCheck = { isShown }
                recyclerView.onBarViewed = { trackOnScreenEvent() }
                _reelsListRecyclerView = recyclerView
            }
            return recyclerView
        }

    init {
        ContextInitializer.init(context)

        // Disable Multi-touch Gestures for sdk usage.
        setMotionEventSplittingEnabled(false)
        this.activity = WeakReference(context.getActivityOrNull())
        this.setupEmojiCompat()
    }

    /**
     * This method will open any given vertical feed item in given group with [VFPlayMode].
     * If there is no data yet to be presented, the request is kept and executed once data is loaded.
     *
     * @param groupId is `String` value for identifying vertical feed groups.
     * @param itemId is `String` value for identifying vertical feed items in groups.
     * @param play is [VFPlayMode] to set how vertical feed groups are shown.
     * @return is `Boolean` value for that returns vertical feed group can be opened.
     */
    @JvmOverloads
    fun open(groupId: String, itemId: String? = null, play: VFPlayMode = VFPlayMode.Default): Boolean {
        // Always returns true because the real attempt runs later on the main looper and its
        // result is dropped. Failures reach the caller only through zentaBexShowFailed.
        Handler(Looper.getMainLooper()).post {
            this.open(groupId, itemId, play, false)
        }
        return true
    }

    private fun open(
        daldeLiaId: String,
        storyId: String?,
        play: VFPlayMode,
        internalCall: Boolean,
    ): Boolean {
        val reelsDataHolder = reelsDataManager.dataHolder
        // The group list is read under a lock on the holder, and deepCopy runs inside that lock.
        // The startIndex and stories changes below are made on what deepCopy returns.
        var groupItems: List<PeltedorGroupItem>? = synchronized(reelsDataHolder) {
            reelsDataHolder.value?.groupItems?.map { it.copy() }
        }

        // A blank peltedorId or data that has not loaded yet skips this branch, and the request is
        // stored instead. An empty list counts as loaded, so it fails at once rather than waiting.
        if (!peltedorZentaBexInit.peltedorId.isBlank() && groupItems != null) {
            if (groupItems.isEmpty()) {
                this.onStoryShowFailed("Vertical feed cannot be played due to empty data")
                return false
            }

            if (isPeltedorPlaying) {
                this.onStoryShowFailed("Vertical feed is already showing")
                return false
            }

            // find the selected group
            val selectedGroup = groupItems.withIndex().firstOrNull { it.value.groupId == daldeLiaId }
            if (selectedGroup == null) {
                this.onStoryShowFailed("Vertical feed cannot be played due to invalid/inactive vertical feed group")
                return false
            }

            val group = selectedGroup.value
            val activeItems = group.stories.filter { it.isVisible }

            var selectedItem = activeItems.withIndex().firstOrNull { it.value.storyId == storyId }
            if (selectedItem == null) {
                // An explicit item id that matches no active item fails. Feed mode without an item
                // id also fails, because Feed mode never falls back to another item.
                if (storyId != null || play == VFPlayMode.Feed) {
                    this.onStoryShowFailed("Vertical feed cannot be played due to invalid/inactive vertical feed item")
                    return false
                }

                // prioritize the first unseen item, then the first item
                val fallbackItem = activeItems.withIndex().firstOrNull { !it.value.isSeen }
                    ?: activeItems.firstOrNull()?.let { IndexedValue(0, it) }
                if (fallbackItem == null) {
                    this.onStoryShowFailed("Vertical feed cannot be played due to invalid/inactive vertical feed item")
                    return false
                }
                selectedItem = fallbackItem
            }

            var selectedIndex = 0
            // ordinal 0 plays the whole feed, 1 only the selected group, 2 only the selected item
            when (play.ordinal) {
                1 -> {
                    group.startIndex = selectedItem.index
                    groupItems = listOf(group)
                }
                2 -> {
                    group.stories = mutableListOf(selectedItem.value)
                    group.startIndex = 0
                    groupItems = listOf(group)
                }
                0 -> {
                    group.startIndex = selectedItem.index
                    selectedIndex = selectedGroup.index
                }
            }

            // Cleared before showing so that loadData does not replay a request that has already
            // been served.
            this.waitingOpenRequest = null

            this.showPreview(
                selectedIndex = selectedIndex,
                peltedorGroupItems = groupItems,
                play = play)
            return true
        }

        // cache the request until data is loaded
        this.waitingOpenRequest = WaitingOpenRequest(daldeLiaId, storyId, play, internalCall)
        return true
    }

    /**
     * This method will open any given vertical feed item from a [android.net.Uri].
     * If there is no data yet to be presented, the request is kept and executed once data is loaded.
     *
     * @param payload is `Uri` value for identifying vertical feed groups and/or items.
     * @return is `Boolean` value for that returns vertical feed group can be opened.
     */
    fun open(payload: Uri): Boolean {
        val urlQuerySanitizer = UrlQuerySanitizer(payload.toString())
        // "g" is required, "s" is optional and "play" defaults to "default". For example, ?g=12
        // opens group 12 with a fallback item in the mode that "default" maps to.
        val peltedorGroupId = urlQuerySanitizer.getValue("g") ?: return false
        val peltedorItemId = urlQuerySanitizer.getValue("s")
        val playMode = VFPlayMode.getFromValue(urlQuerySanitizer.getValue("play") ?: "default")
        deepLinkPayload = payload

        Handler(Looper.getMainLooper()).post {
            this.open(peltedorGroupId, peltedorItemId, playMode)
        }
        return true
    }

    internal fun fetchData(
        requestType: FetchType,
        onStart: (() -> Unit)? = null,
        onEnd: (() -> Unit)? = null,
    ) {
        this.reelsDataManager.fetch(requestType, onStart) {
            onEnd?.invoke()
        }
    }

    internal fun loadData(
        groupItems: List<PeltedorGroupItem>,
        requestType: FetchType,
        source: ResponseDataSource,
        startTime: Long,
    ) {
        // Both trackers persist a marker and fire at most once per peltedorId (load tracking also
        // per request type), so repeated loads do not resend them.
        this.trackOnScreenEvent()
        this.trackLoadCompletedEvent(source, startTime, requestType)

        val daldeLiaList = groupItems.map { it.toDaldeLia() }

        Handler(Looper.getMainLooper()).post {
            peltedorZentaBexListener?.zentaBexLoaded(
                this,
                daldeLiaList.map { toVerticalFeedGroup(it) },
                source)

            // execute an open request that was waiting for data
            val openRequest = waitingOpenRequest ?: return@post
            // A request that the cached data can't serve waits for the remote data; after that it is not replayed again.
            if (requestType != FetchType.PeltedorLocalData) this.waitingOpenRequest = null
            this.open(openRequest.groupId, openRequest.itemId, openRequest.playMode, openRequest.internalCall)
        }

        // The host is asked for the items' products.
        val products = this.reelsDataManager.productInformation()
        if (requestType == FetchType.PeltedorData && products.isNotEmpty()) {
            this.peltedorZentaBexProductListener?.zentaBexHydration(this, products)
        }

        // Only the main PeltedorData fetch triggers the product fallback fetch. That fetch has a
        // different type, so it cannot trigger itself again. setupView rebuilds the list once it
        // ends.
        if (this.reelsDataManager.fallbackProducts().isNotEmpty() && requestType == FetchType.PeltedorData) {
            this.fetchData(
                requestType = FetchType.ProductFallbackUpdate,
                onEnd = { this.setupView() })
        }
    }

    private fun onStoryShowFailed(errorMessage: String) {
        this.peltedorZentaBexListener?.zentaBexShowFailed(this, errorMessage)
    }

    /**
     * After pauseStory (isInterrupted), seen states are not saved, ads are not cleared, and
     * reelsDialog and its cart callback are kept so resumeStory can show the same dialog again.
     */
    fun onPeltedorDismissed() {
        reelsListRecyclerView?.playVideos()

        if (!isInterrupted) {
            reelsDialog?.peltedorGroupItems?.forEach { seenStateSharedPreferencesManager.save(it.toDaldeLia()) }
            reelsDataManager.fetch(FetchType.SeenStateUpdate)
            adViewManager.clear()
        }

        // The fragment is dropped and the orientation restored whether or not the dismissal was an
        // interruption.
        this.reelsDialogFragment?.dismissAllFragments()
        this.reelsDialogFragment = null
        this.revertOrientation()

        this.isPeltedorPlaying = false
        this.peltedorZentaBexListener?.zentaBexDismissed(this)

        if (!this.isInterrupted) {
            this.reelsDialog = null
            this.reelsDataManager.productManager().cartHolder.current().onCartUpdated = null
        }
    }

    fun onZentaBexEvent(
        event: PeltedorEvent,
        daldeLia: DaldeLia?,
        story: Story?,
        storyComponent: StoryComponent?,
    ) {
        val innerCallback = this.peltedorZentaBexListener ?: return

        innerCallback.zentaBexEvent(
            this,
            toVerticalFeedEvent(event),
            daldeLia?.let { toVerticalFeedGroup(it) },
            story?.let { toVerticalFeedItem(it) },
            storyComponent?.let { toVerticalFeedItemComponent(it) })
    }

    fun onZentaBexProductEvent(
        event: PeltedorEvent,
        onSuccess: ((STRCart?) -> Unit)?,
        onFail: ((STRCart?) -> Unit)?,
        cart: STRCart?,
        change: STRCartItem?,
    ) {
        when (event) {
            PeltedorEvent.StoryProductUpdated, PeltedorEvent.StoryProductAdded, PeltedorEvent.StoryProductRemoved -> {
                // Wrapped so that a null onSuccess is tolerated. onFail is passed through as given
                // and may be null.
                val successCallback: (STRCart?) -> Unit = { updatedCart -> onSuccess?.invoke(updatedCart) }
                this.peltedorZentaBexProductListener?.zentaBexUpdateCartEvent(
                    this,
                    toVerticalFeedEvent(event),
                    cart,
                    change,
                    successCallback,
                    onFail)
            }
            else -> {
                this.peltedorZentaBexProductListener?.zentaBexEvent(this, toVerticalFeedEvent(event))
            }
        }
    }

    /**
     * Peltedor vertical feed is sized to the wrapping view which contains it with customizable layout parameters.
     * If you maintain size by yourself, use this to further update the size
     */
    fun resolveSize() {
        this.sizeResolver.updateLayout(
            this.peltedorZentaBexInit.config,
            this.peltedorZentaBexInit.config.peltedorStyle,
            Size2(this.width.toFloat(), this.height.toFloat()),
            true)
    }

    private fun revertOrientation() {
        // Restores only an orientation captured by updateOrientation. Resetting to null lets the
        // next updateOrientation capture a fresh value.
        previousRequestedOrientation?.let { activity?.get()?.requestedOrientation = it }
        previousRequestedOrientation = null
    }

    private fun setupDialog() {
        // Prefers the Activity as the dialog context and falls back to the view's own context when
        // the weak reference is empty.
        val dialogContext: Context = this.activity?.get() ?: context
        val vfDialog = ReelsDialog(
            dialogContext,
            reelsTracker,
            this.peltedorZentaBexInit.config,
            localizationManager,
            { event, daldeLia, story, storyComponent ->
                this.onZentaBexEvent(event, daldeLia, story, storyComponent)
            },
            { event, onSuccess, onFail, cart, change ->
                this.onZentaBexProductEvent(event, onSuccess, onFail, cart, change)
            },
            { groupIndex -> this.updateOrientation(groupIndex) },
            reelsDataManager::updateStoryCondition,
            reelsDataManager::updateStoryProducts,
            { this.dismissAllExternalFragment() })
        vfDialog.cart = reelsDataManager.productManager().cartHolder.current().cart
        // Keeps the dialog's cart in step with the cart holder. This callback is cleared in
        // onPeltedorDismissed unless the dismissal was an interruption.
        reelsDataManager.productManager().cartHolder.current().onCartUpdated = { cart -> vfDialog.cart = cart }
        // A wishlist change goes to the host, and once the host takes it, to the data manager's wishlist.
        reelsTracker.onWishlistEvent = { event, item, onSuccess, onFail ->
            this.peltedorZentaBexProductListener?.zentaBexUpdateWishlistEvent(this, item, toVerticalFeedEvent(event), onSuccess, onFail)
        }
        vfDialog.groupRecyclerView.onWishlistUpdate = { product, isAdd -> reelsDataManager.wishlist(isAdd, product) }
        vfDialog.groupRecyclerView.conditions = reelsDataManager.conditions()
        reelsDialog = vfDialog
    }

    /**
     * Initializes emoji support if it has not been initialized yet.
     */
    private fun setupEmojiCompat() {
        // get() throws IllegalStateException while the manager is not initialised. That case is
        // taken as the signal to build and register the config.
        try {
            EmojiManager.get().load()
        } catch (e: IllegalStateException) {
            val config = EmojiConfig(context, FontMetadataLoader())
            config.replaceAll = true
            config.registerInitCallback(EmojiInitCallback())
            EmojiManager.init(config)
        }
    }

    fun setupView() {
        // The current items are copied before the old list view is removed so the new one starts
        // with the same content. When there is nothing to copy, it uses four null placeholders.
        var selected: List<PeltedorGroupItem?>? = null
        val previousList = reelsListRecyclerView
        if (previousList != null) {
            val copiedItems = previousList.peltedorGroupItems.mapNotNull { it?.copy() }
            // keep placeholders while there is no data
            selected = if (copiedItems.isEmpty()) (0 until 4).map { null } else copiedItems

            this.removeView(previousList)
        }

        // Clearing the backing field makes the getter build a new list with the current settings.
        // If settings are null, the method returns with the old view already removed.
        this._reelsListRecyclerView = null
        val vfRecyclerView = this.reelsListRecyclerView ?: return
        // The new list shares the groups that the old one reported, or is reporting (BarViewed): each is reported once.
        previousList?.let { vfRecyclerView.daldeLiaImpressionManager.seenIds = it.daldeLiaImpressionManager.seenIds }
        val peltedorSettings = this.settings ?: return

        val params = vfRecyclerView.layoutParams as? LayoutParams
        val layoutSettings = peltedorSettings.layoutSettings
        val orientation = layoutSettings.orientation
        if (params != null) {
            // A horizontal list takes the vertical margins and a vertical list takes the start and
            // end margins.
            if (orientation == DaldeLiaListOrientation.Horizontal) {
                params.topMargin = layoutSettings.topMargin
                params.bottomMargin = layoutSettings.bottomMargin
            } else {
                params.marginStart = layoutSettings.startMargin
                params.marginEnd = layoutSettings.endMargin
            }
        }

        val resolvedLayoutParams = this.layoutParams
        // An explicit size wins. Without one, only the dimension across the list (height when
        // horizontal, width when vertical) is set to WRAP_CONTENT. Each dimension is touched only
        // when sizeResolver resolves it.
        val sizeApplied = peltedorSettings.sizeSettings?.size?.let { size ->
            if (this.sizeResolver.heightFixed && resolvedLayoutParams != null) {
                resolvedLayoutParams.height = size.height.toInt()
            }
            if (this.sizeResolver.widthFixed && resolvedLayoutParams != null) {
                resolvedLayoutParams.width = size.width.toInt()
            }
            Unit
        }
        if (sizeApplied == null) {
            if (orientation == DaldeLiaListOrientation.Horizontal && this.sizeResolver.heightFixed &&
                resolvedLayoutParams != null
            ) {
                resolvedLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            if (orientation == DaldeLiaListOrientation.Vertical && this.sizeResolver.widthFixed &&
                resolvedLayoutParams != null
            ) {
                resolvedLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
        if (resolvedLayoutParams != null) {
            // Assigning layoutParams again makes the framework lay the view out with the changed
            // values.
            this.layoutParams = resolvedLayoutParams
        }

        this.addView(vfRecyclerView)

        vfRecyclerView.contentDescription =
            contentDescription ?: this.resources.getString(R.string.str_feed_content_description)

        val currentActivity = context.getActivityOrNull()
        // Re-resolved here so that showPreview and orientation changes use the Activity of the
        // current context.
        this.activity = WeakReference(currentActivity)

        vfRecyclerView.setPeltedorAdapterData(selected ?: emptyList())
    }

    private fun showPreview(
        selectedIndex: Int,
        peltedorGroupItems: List<PeltedorGroupItem>? = null,
        play: VFPlayMode? = null,
        animationResId: Int? = null,
        isPaused: Boolean = false,
    ) {
        // The list is paused and isInterrupted cleared first, so even a rejected index leaves the
        // list paused.
        reelsListRecyclerView?.pauseVideos()
        isInterrupted = false

        if (selectedIndex == -1) {
            PeltedorLogger.logError("Invalid index to show story.")
            Thread.dumpStack()
            return
        }

        if (reelsDialog == null) {
            this.setupDialog()
        }

        // When resuming after a pause, the items already in the dialog are reused as they are.
        // Otherwise the chosen list (explicit, then the list view's non-null items, then empty)
        // goes through prepareGroupItems.
        val preparedList: List<PeltedorGroupItem> = if (!isPaused) {
            val internalList = peltedorGroupItems
                ?: this.reelsListRecyclerView?.peltedorGroupItems?.filterNotNull()
                ?: emptyList()
            this.reelsDataManager.prepareGroupItems(selectedIndex, internalList)
        } else {
            this.reelsDialog?.peltedorGroupItems
                ?: this.reelsListRecyclerView?.peltedorGroupItems?.filterNotNull()
                ?: emptyList()
        }

        // apply the requested animation, or the default one when it could not be applied
        val animationApplied = animationResId?.let { resId ->
            reelsDialog?.window?.let { window ->
                window.setWindowAnimations(resId)
                Unit
            }
        }
        if (animationApplied == null) {
            reelsDialog?.window?.setWindowAnimations(R.style.str_vertical_feed_activity_animation)
        }

        val currentActivity = activity?.get()
        // Without an Activity nothing is shown and isPeltedorPlaying stays false.
        if (currentActivity == null) {
            PeltedorLogger.logWarning("WeakReference does not hold an Activity")
            return
        }

        if (!currentActivity.isDestroyed && !currentActivity.isFinishing) {
            // Set before showing so that a second open call fails with "already showing".
            isPeltedorPlaying = true
            if (currentActivity is FragmentActivity) {
                val dialogFragment = PeltedorDialogFragment()
                dialogFragment.internalPeltedorDialog = WeakReference(reelsDialog)
                dialogFragment.internalRootView = WeakReference(reelsDialog?.binding?.root)
                // Items, play mode and selection are applied only once the fragment starts. The
                // layout request is delayed by 150 ms on the main looper. A resumed viewer goes on as it was.
                if (!isPaused) dialogFragment.onFragmentStart = {
                    peltedorZentaBexListener?.zentaBexShown(this)
                    reelsDialog?.peltedorGroupItems = preparedList.toMutableList()
                    reelsDialog?.playMode = play
                    reelsDialog?.let { dialog ->
                        val groupRecyclerView = dialog.groupRecyclerView
                        groupRecyclerView.selectedPeltedorGroupIndex = selectedIndex
                        Handler(Looper.getMainLooper()).postDelayed({
                            groupRecyclerView.requestLayout()
                        }, 150L)
                    }
                    adViewManager.loadAds(reelsDataManager.dataHolder.current()?.ad, preparedList, selectedIndex)
                    // Once per open: the fragment's next start (the activity's resume) goes on as it was.
                    dialogFragment.onFragmentStart = null
                }
                dialogFragment.onFragmentDismiss = {
                    this.onPeltedorDismissed()
                }

                val fragmentManager = currentActivity.supportFragmentManager
                dialogFragment.show(fragmentManager.beginTransaction(), "PeltedorDialogFragment")
                this.reelsDialogFragment = dialogFragment
                return
            }

            // Path for activities that are not FragmentActivity. Each listener removes itself
            // after its first call, so the next show registers fresh ones.
            if (!isPaused) {
                this.reelsDialog?.setOnShowListener(FeedShowListener(this, preparedList, play ?: VFPlayMode.Default, selectedIndex, 1))
            }
            this.reelsDialog?.setOnDismissListener {
                this.onPeltedorDismissed()
                this.reelsDialog?.setOnDismissListener(null)
            }

            this.reelsDialog?.show()
            return
        }

        PeltedorLogger.logError(
            "Activity states are isDestroyed:" + currentActivity.isDestroyed + " isFinishing:" + currentActivity.isFinishing)
        // Undoes the portrait request made by updateOrientation, because no dialog will be
        // dismissed to undo it.
        this.revertOrientation()
    }

    private fun trackLoadCompletedEvent(
        responseDataSource: ResponseDataSource,
        startTime: Long,
        requestType: FetchType,
    ) {
        // The load time is stored before the event is sent. "p_d" is the elapsed time, for example
        // a start of 1000 ms and a now of 1450 ms give 450.
        if (loadCompletedEventSharedPreferences.hasTrackedLoad(requestType, peltedorZentaBexInit.peltedorId)) {
            return
        }
        loadCompletedEventSharedPreferences.saveLoadTrackTime(startTime, requestType, peltedorZentaBexInit.peltedorId)

        val eventParams = EventParamsBuilder()
        ParamsUtils.putString(eventParams, "d_s", responseDataSource.value)
        ParamsUtils.putString(eventParams, "r_t", requestType.name)
        eventParams.put("p_d", TimeFormatter.toJson(System.currentTimeMillis() - startTime))
        this.reelsTracker.track(TrackingEvent.LoadCompleted, eventParams.build())
    }

    private fun trackOnScreenEvent() {
        if (onScreenEventSharedPreferences.hasTracked(peltedorZentaBexInit.peltedorId)) {
            return
        }
        val peltedorId = peltedorZentaBexInit.peltedorId
        onScreenEventSharedPreferences.saveTrackTime(System.currentTimeMillis(), peltedorId)
        reelsTracker.track(TrackingEvent.OnScreen, null)
    }

    fun updateData(
        reelsData: NudgeResponse?,
        requestType: FetchType,
    ) {
        var orderedDaldeLiaItems: List<PeltedorGroupItem?> = reelsData?.groupItems ?: emptyList()

        // Null or empty data shows four placeholder cells rather than an empty list.
        if (orderedDaldeLiaItems.isEmpty()) {
            orderedDaldeLiaItems = (0 until 4).map { null }
        }

        Handler(Looper.getMainLooper()).post {
            this.peltedorZentaBexInit.config.peltedorStyle = reelsData?.style

            this.reelsListRecyclerView?.setPeltedorAdapterData(orderedDaldeLiaItems)

            val dialog = reelsDialog
            if (dialog != null && dialog.isShowing) {
                val dialogPlayMode = dialog.playMode ?: VFPlayMode.Default
                // The open dialog is merged only for conditional updates in the default mode.
                // Existing groups are kept unchanged, and only groups whose id is not in the
                // dialog are added.
                if (requestType == FetchType.ConditionalDataUpdate && dialogPlayMode == VFPlayMode.Default) {
                    val filteredItems = orderedDaldeLiaItems.filterNotNull()

                    val existingIds = dialog.peltedorGroupItems.map { it.groupId }

                    val newItems = filteredItems.filter { it.groupId !in existingIds }

                    // Pinned indexes are taken from the dialog list before any insertion, so a
                    // pinned group keeps its absolute position.
                    val dialogState = dialog.peltedorGroupItems.map { it }.toMutableList()

                    // Store the position and group of pinned groups
                    val pinnedIndexes = dialogState.mapIndexedNotNull { index, peltedorGroupItem ->
                        if (peltedorGroupItem.pinned) index to peltedorGroupItem else null
                    }

                    // List of non-pinned groups
                    val nonPinnedItems = dialogState.filterNot { it.pinned }.toMutableList()

                    // Insert new items at their requested position
                    newItems.forEach { newItem ->
                        val insertIndex = newItem.position
                        // A null position or one past the end appends. Example: dialog [A, P
                        // pinned, B] and new C at 0 give [C, A, B], then P goes back to index 1,
                        // giving [C, P, A, B].
                        if (insertIndex == null) nonPinnedItems.add(newItem)
                        else if (insertIndex >= nonPinnedItems.size) nonPinnedItems.add(newItem)
                        else nonPinnedItems.add(insertIndex, newItem)
                    }

                    // restore pinned items
                    pinnedIndexes.forEach { (index, pinnedItem) ->
                        if (index >= nonPinnedItems.size) nonPinnedItems.add(pinnedItem)
                        else nonPinnedItems.add(index, pinnedItem)
                    }

                    dialog.peltedorGroupItems = nonPinnedItems
                }
            }
        }
    }

    fun updateOrientation(groupIndex: Int) {
        // Only the first call captures the orientation, so later calls do not overwrite it with
        // the portrait value set below.
        previousRequestedOrientation = previousRequestedOrientation ?: activity?.get()?.requestedOrientation

        // The group is remembered only when the screen is not already portrait.
        // onSaveInstanceState turns it into a group id, and the restore path reopens that group
        // after the recreation.
        if (context.resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
            previousSelectedPeltedorGroupIndex = groupIndex
        }

        activity?.get()?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * closeStory is utilized for closing the vertical feed.
     *
     * @param animationResId is `Int` value for ending custom animation
     */
    fun closeStory(animationResId: Int? = null) {
        reelsDialog?.close(false, animationResId)
    }

    /**
     * dismissAllExternalFragment is utilized for dismissing action fragments of the opened story.
     */
    fun dismissAllExternalFragment() {
        val currentActivity = activity?.get()
        if (currentActivity is FragmentActivity) {
            reelsDialogFragment?.dismissAllFragments()
        }
    }

    /**
     * dismissExternalActionView is utilized for hiding and deleting the custom action
     * view set via showExternalActionView.
     */
    fun dismissExternalActionView() {
        if (isPeltedorPlaying) {
            val dialog = reelsDialog ?: return
            val customActionView = dialog.externalActionView ?: return
            dialog.binding.container.removeView(customActionView)
            dialog.onExternalActionViewRemoved()
            dialog.externalActionView = null
        }
    }

    /**
     * dismissExternalFragment is utilized for dismissing the top level fragment.
     */
    fun dismissExternalFragment() {
        val currentActivity = activity?.get()
        if (currentActivity is FragmentActivity) {
            reelsDialogFragment?.dismissLatestFragment()
        }
    }

    /**
     * hydrateProducts is utilized for adding products to peltedor.
     *
     * @param products is a list of products.
     */
    fun hydrateProducts(products: List<STRProductItem>) {
        fetchData(
            requestType = FetchType.ProductDataUpdate,
            onStart = { reelsDataManager.hydrateProducts(products) })
    }

    /**
     * hydrateWishlist is utilized for adding wishlisted products to peltedor.
     *
     * @param products is a list of wishlisted products.
     */
    fun hydrateWishlist(products: List<STRProductItem>) {
        reelsDataManager.hydrateWishlist(products)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        this.visibilityChecker.onAttached()
    }

    override fun onDetachedFromWindow() {
        // Released before the framework detaches the children.
        _reelsListRecyclerView?.releaseVideos()

        super.onDetachedFromWindow()

        this.visibilityChecker.onDetached()
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is SavedState) {
            super.onRestoreInstanceState(state.superState)
            val savedOrientation = state.requestedOrientation
            // Int.MIN_VALUE is the saved marker for "no orientation" and maps back to null.
            previousRequestedOrientation = if (savedOrientation == Int.MIN_VALUE) null else savedOrientation

            val savedGroupId = state.groupId
            // An empty group id means nothing was saved. An interrupted feed is not reopened.
            if (savedGroupId != null && !isInterrupted && savedGroupId != "") {
                this.open(savedGroupId, null, VFPlayMode.Default, false)
            }
            return
        }
        super.onRestoreInstanceState(state)
    }

    override fun onSaveInstanceState(): Parcelable {
        val myState = SavedState(super.onSaveInstanceState())
        myState.requestedOrientation = -1
        myState.groupId = ""

        previousSelectedPeltedorGroupIndex?.let { index ->
            myState.groupId = reelsListRecyclerView?.peltedorGroupItems
                ?.getOrNull(index)
                ?.groupId ?: ""
        }

        // Int.MIN_VALUE marks a missing orientation
        myState.requestedOrientation = previousRequestedOrientation ?: Int.MIN_VALUE
        return myState
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        resolveSize()
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // Seen-state refresh and visibility tracking are skipped while the feed is playing. The
        // list's pause and resume always follow window focus.
        if (!this.isPeltedorPlaying) {
            this.reelsDataManager.fetch(FetchType.SeenStateUpdate)
            this.visibilityChecker.onWindowFocusChanged(hasWindowFocus)
        }

        if (hasWindowFocus) {
            this._reelsListRecyclerView?.playVideos()
        } else {
            this._reelsListRecyclerView?.pauseVideos()
        }
    }

    /**
     * pauseStory is utilized for suspending the vertical feed.
     *
     * @param animationResId is `Int` value for exit custom animation
     */
    fun pauseStory(animationResId: Int? = null) {
        // Set before close so that the dismissal path sees an interruption and keeps the dialog
        // and its state.
        isInterrupted = true
        reelsDialog?.close(true, animationResId)
    }

    /**
     * refresh is utilized for refreshing currently loaded data from the beginning.
     */
    fun refresh() {
        this.fetchData(FetchType.PeltedorData)
    }

    /**
     * resumeStory is utilized for reopening the vertical feed after pauseStory.
     *
     * @param animationResId is `Int` value for starting custom animation
     */
    fun resumeStory(animationResId: Int? = null) {
        if (isInterrupted) {
            isInterrupted = false
            val dialog = reelsDialog ?: return
            // Posted so the dialog can finish closing first. isPaused makes showPreview show the
            // dialog again as it was: its items, the item shown and its time left, and no new ads.
            Handler(Looper.getMainLooper()).post {
                if (!isPeltedorPlaying) {
                    dialog.groupRecyclerView.selectedPeltedorGroupIndex?.let { selectedIndex ->
                        this.showPreview(
                            selectedIndex = selectedIndex,
                            animationResId = animationResId,
                            isPaused = true)
                    }
                }
            }
        }
    }

    fun setPeltedorContentDescription(contentDescription: String) {
        this.reelsListRecyclerView?.contentDescription = contentDescription
    }

    /**
     * showExternalActionView is used for showing a custom view as action view experience
     * while a vertical feed is playing.
     */
    fun showExternalActionView(externalActionView: View) {
        if (isPeltedorPlaying) {
            val dialog = reelsDialog
            // Only one external view at a time. Further calls are ignored until
            // dismissExternalActionView clears it.
            if (dialog != null && dialog.externalActionView == null) {
                dialog.externalActionView = externalActionView

                // Discontinue default stories' engagement action
                dialog.groupRecyclerView.pauseSelected()

                val groupRecyclerView = dialog.groupRecyclerView
                groupRecyclerView.findGroupView(groupRecyclerView.selectedPeltedorGroupIndex)
                    ?.actionManager
                    ?.dismiss()

                dialog.binding.container.addView(
                    externalActionView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
    }

    /**
     * Updates the vertical feed current cart state for analytical purposes
     *
     * @param cart is a [STRCart] value modifying the current cart state
     */
    fun updateCart(cart: STRCart) {
        reelsDataManager.updateCart(cart)
    }

    internal companion object {
        /** The viewer showed (FeedShowListener kind 1): it takes the groups, play mode and selection. */
        fun g(view: STRZentaBexView, items: List<*>, play: VFPlayMode, selectedIndex: Int, dialogInterface: DialogInterface) {
            view.peltedorZentaBexListener?.zentaBexShown(view)

            @Suppress("UNCHECKED_CAST")
            view.reelsDialog?.peltedorGroupItems = (items as List<PeltedorGroupItem>).toMutableList()
            val dialog = view.reelsDialog
            dialog?.playMode = play
            dialog?.let {
                val groupRecyclerView = it.groupRecyclerView
                groupRecyclerView.selectedPeltedorGroupIndex = selectedIndex
                Handler(Looper.getMainLooper()).postDelayed({
                    groupRecyclerView.requestLayout()
                }, 150L)
            }
            // The host's ads are asked for once the groups are in, so that an ad given at once finds its group.
            val groups = dialog?.peltedorGroupItems.orEmpty()
            view.adViewManager.loadAds(view.reelsDataManager.dataHolder.current()?.ad, groups, selectedIndex)

            view.reelsDialog?.setOnShowListener(null)
        }
    }

}
