/*
 * Reacts to writes of delegated properties on many unrelated view and data holders by switching on
 * the integer kind fixed at construction and casting target to the holder type that kind expects.
 * Kotlin's ObservableProperty calls beforeChange first, stores the value only if it returns true,
 * then calls afterChange with the old and new values. List-valued kinds turn each old/new pair
 * into RecyclerView updates through DiffUtil. Other kinds rebind views, rebuild gesture wiring,
 * toggle visibility or reset caches. The typed secondary constructors pin the kind together with a
 * matching starting value.
 */
package app.peltedor.bindings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import com.fentavio.peltedor.BaseInit
import com.fentavio.peltedor.ShareType
import com.fentavio.peltedor.DaldeLiaType
import com.fentavio.peltedor.StoryType
import com.fentavio.peltedor.zentabex.core.STRZentaBexView
import counter.StoryCounterViewHolder
import app.peltedor.cover.DaldeLiaContainer
import app.peltedor.cover.DaldeLiaViewBase
import app.peltedor.cover.DaldeLiaDiffCallback
import cover.StoryPlayerMarker
import app.peltedor.cover.Size2 as StorylyViewSize
import app.peltedor.cover.PeltedorViewSizeHolder
import app.cache.ReelsDataManager
import databinding.LayerTextBinding
import events.StoryEvent
import events.StoryEventHandler
import zentabex.FeedItemViewHolder
import zentabex.GroupAdapter
import zentabex.GroupRecyclerView
import zentabex.StoryTimerView
import feedgroup.PeltedorGroupItemHolder
import peltedor.layers.ZentaBexAdapter
import peltedor.layers.ZentaBexView
import format.CountFormatter
import groups.StoryCounterHolder
import groups.StoryGroupsAdapterHolder
import kotlin.properties.ObservableProperty
import kotlin.reflect.jvm.internal.impl.renderer.DescriptorRendererOptionsImpl
import kotlin.reflect.KProperty
import layers.StoryLayerAdapterHolder
import app.peltedor.model.PeltedorGroupItem
import app.peltedor.model.PeltedorItem
import app.peltedor.center.StoryLayerContainerHolder
import app.peltedor.tasks.StoryPlayerHolder
import app.peltedor.presenter.EventBuilder
import app.peltedor.presenter.GestureHandler
import app.peltedor.presenter.LongPressHandler
import app.peltedor.presenter.PresenterCallbacks
import presenter.StorylyGroupAdapter
import app.peltedor.presenter.PeltedorView
import app.peltedor.presenter.TapNavigationHandler
import app.ui.LayerContainer
import app.ui.SafeFrame
import app.ui.StoryLayerView
import app.ui.DaldeLiaAdapter as PeltedorLayerContainerAdapter
import app.peltedor.data.StoryVisibilityTimer
import touch.ReelsTouchActionHandler
import touch.ReelsTouchHolder
import widgets.StorylyLayerFactory

// One observable property type shared by many owners; `kind` selects the reaction for each owner.
@Suppress("UNCHECKED_CAST")
internal class ChangeObserver<T>(
    val kind: Int,
    initialValue: T,
    val target: Any
) : ObservableProperty<T>(initialValue) {

    /**
     * Starts from null, so the first afterChange for a kind built this way receives null as
     * oldValue; the nullable branches below rely on this.
     */
    constructor(target: Any, kind: Int) : this(kind, null as T, target)

    /**
     * Kind 2 starts at Zero; the zero-size checks run only on a later assignment, not for this
     * initial value.
     */
    constructor(target: PeltedorViewSizeHolder) : this(2, StorylyViewSize.Zero as T, target)

    /**
     * The list kinds start empty, so the first diff against a list of n entries reports n
     * insertions.
     */
    constructor(target: StoryGroupsAdapterHolder) : this(6, emptyList<Any?>() as T, target)

    /**
     * Kind 7 starts at 1, so the action view keeps whatever state it had until the first
     * assignment.
     */
    constructor(target: StoryCounterHolder) : this(7, 1 as T, target)

    constructor(target: StoryLayerAdapterHolder) : this(9, emptyList<Any?>() as T, target)

    constructor(target: ReelsGroupAdapterHolder) : this(13, emptyList<Any?>() as T, target)

    /**
     * Starting at false means the first assignment of true counts as a false-to-true transition
     * and fires the callback.
     */
    constructor(target: StoryVisibilityTimer) : this(15, false as T, target)

    /**
     * Only kind 0 can block a write, and it does so by throwing IllegalStateException while the
     * options object is locked rather than by returning false; every other kind defers to the base
     * class, which allows the change.
     */
    override fun beforeChange(property: KProperty<*>, oldValue: T, newValue: T): Boolean {
        when (kind) {
            0 -> if ((target as DescriptorRendererOptionsImpl).isLocked) {
                error("Cannot modify readonly DescriptorRendererOptions")
            }
        }
        return super.beforeChange(property, oldValue, newValue)
    }

    /**
     * ObservableProperty invokes this on every assignment, even when the new value equals the old
     * one, so each branch must tolerate repeated identical values; kinds with no branch here,
     * including 0, do nothing.
     */
    override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) {
        when (kind) {
            1 -> {
                // Reads the holder's own item rather than newValue; a DaldeLiaViewBase view
                // receives the item before populateView, and a null item populates with null.
                val holder = target as DaldeLiaContainer
                (holder.daldeLiaView as? DaldeLiaViewBase)?.peltedorGroupItem = holder.peltedorGroupItem
                holder.daldeLiaView?.populateView(holder.peltedorGroupItem?.toDaldeLia())
            }
            2 -> {
                val holder = target as PeltedorViewSizeHolder
                // These flags are only ever set here, never cleared, so a later nonzero size
                // leaves an axis marked fixed.
                if (holder.peltedorViewSize.width == 0f) holder.widthFixed = true
                if (holder.peltedorViewSize.height == 0f) holder.heightFixed = true
            }
            // A null item leaves the previous handler and event builder in place; LongVideo gets
            // the long-press handler and every other type gets tap navigation.
            3 -> (newValue as PeltedorItem?)?.let { item ->
                val c = target as PresenterCallbacks
                val handler: GestureHandler = when (item.type) {
                    StoryType.LongVideo -> LongPressHandler(c)
                    else -> TapNavigationHandler(c)
                }
                c.gestureHandler = handler
                // A new builder replaces the holder's previous one on each non-null item, so
                // callbacks from the old handler stop being routed through it.
                val eventBuilder = EventBuilder(0)
                // Bound references capture the handler that exists now. Replacing gestureHandler
                // later does not redirect these callbacks until the next non-null item.
                eventBuilder.onClick = c.gestureHandler::onTap
                eventBuilder.onDoubleClick = c.gestureHandler::onTapCancelled
                eventBuilder.onSwipe = c.gestureHandler::onSwipe
                eventBuilder.onLongPress = c.gestureHandler::onLongPress
                eventBuilder.onTouchUp = c.gestureHandler::onTouchUp
                c.eventBuilder = eventBuilder
            }
            // Before diffing, adjusts the holder's ad slot index for groups newly added ahead of
            // it. newAdCount counts ads in the old list that sit before the slot, and each added
            // group's position is compared with the slot minus that count, using the index as
            // already bumped.
            4 -> {
                val newEntries = newValue as List<PeltedorGroupItem>
                val oldEntries = oldValue as List<PeltedorGroupItem>
                val holder = target as PeltedorView

                var newAdCount = 0
                oldEntries.forEachIndexed { i, item ->
                    if (i < holder.peltedorAdIndex && item.type == DaldeLiaType.Ad) newAdCount++
                }

                // Groups inserted at or before the ad slot push the ad index forward.
                val added = newEntries.filterNot { oldEntries.map { it.groupId }.contains(it.groupId) }
                // Example: slot 3 with one old ad at position 1 gives a threshold of 2; added
                // groups at 0 and 3 make it 4, then 5, because 3 <= 4 - 1. A new id appearing
                // twice is found at its first position both times and bumps twice.
                added.forEach {
                    val idx = newEntries.indexOfFirst { e -> e.groupId == it.groupId }
                    if (idx <= holder.peltedorAdIndex - newAdCount) {
                        holder.peltedorAdIndex++
                    }
                }

                // The index is updated before the diff is dispatched, so adapter work triggered by
                // dispatch runs with the new slot already set.
                val adapter = holder.adapter as StorylyGroupAdapter
                DiffUtil.calculateDiff(
                    DaldeLiaDiffCallback(oldEntries, newEntries, adapter, 1)
                ).dispatchUpdatesTo(adapter)
            }
            5 -> {
                val newLen = newValue as Int?
                val oldLen = oldValue as Int?
                val holder = target as StoryCounterViewHolder

                // A null length counts as 0, so the counter container is hidden for null, zero or
                // negative values.
                holder.counterContainer.value.visibility = if ((newLen ?: 0) > 0) View.VISIBLE else View.GONE

                if (newLen != oldLen) {
                    // Animates only between two known lengths; when exactly one side is null, both
                    // text views are set directly without animation.
                    if (oldLen != null && newLen != null) {
                        StoryCounterViewHolder.animateCount(holder, oldLen, newLen)
                    } else {
                        holder.countView().text = newLen.toString()
                        holder.animatedCountView().text = newLen.toString()
                    }
                }
            }
            6 -> {
                val newEntries = newValue as List<Any?>
                val oldEntries = oldValue as List<Any?>
                val holder = target as StoryGroupsAdapterHolder
                // The holder itself receives the update callbacks, so it must be the adapter bound
                // to the list being diffed.
                DiffUtil.calculateDiff(
                    DaldeLiaDiffCallback(oldEntries, newEntries, holder, 2)
                ).dispatchUpdatesTo(holder)
            }
            7 -> {
                val newCount = newValue as Int
                val oldCount = oldValue as Int
                val holder = target as StoryCounterHolder
                val tv = StoryCounterHolder.countView(holder)
                tv.text = newCount.toString()
                // Any count of zero or below disables the action and dims it to 0.3 alpha; for
                // example, 0 disables it, while 1 re-enables it at full opacity.
                StoryCounterHolder.actionView(holder).isEnabled = newCount > 0
                StoryCounterHolder.actionView(holder).alpha = if (newCount > 0) 1f else 0.3f
            }
            8 -> {
                val newEvent = newValue as StoryEvent
                val oldEvent = oldValue as StoryEvent
                // Forwards every new event to the handler, including an assignment that repeats
                // the current event.
                StoryEventHandler.applyEvent(target as StoryEventHandler, newEvent)
            }
            9 -> {
                val newLayers = newValue as List<Any?>
                val oldLayers = oldValue as List<Any?>
                val holder = target as StoryLayerAdapterHolder
                DiffUtil.calculateDiff(
                    DaldeLiaDiffCallback(oldLayers, newLayers, holder, 3)
                ).dispatchUpdatesTo(holder)
            }
            10 -> {
                val newItem = newValue as PeltedorItem?
                val oldItem = oldValue as PeltedorItem?
                val holder = target as StoryLayerContainerHolder

                // The container is hidden on every change, including a null item, and nothing in
                // this branch makes it visible again.
                holder.container.visibility = View.GONE
                // Returns before removeAllViews, so a null item leaves the previous children
                // attached but hidden.
                newItem ?: return

                val container = holder.container
                container.removeAllViews()

                // The layer type comes from the holder's delegated item property, not from
                // newItem; only User builds a layer, and every other type leaves the container
                // empty.
                val currentItem = holder.peltedorItemDelegate.getValue(
                    holder,
                    StoryLayerContainerHolder.delegatedProperties[0]
                ) as PeltedorItem?
                val factory: StorylyLayerFactory? = when (currentItem?.type) {
                    StoryType.User -> {
                        val context = container.context
                        val itemView = LayoutInflater.from(container.context)
                            .inflate(2131558686, null, false)
                        // missingId tracks which lookup failed: if the first text view is absent,
                        // the second is never searched and the exception names the first id;
                        // otherwise it names the second.
                        var missingId = 2131362845
                        val firstText = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(itemView, 2131362845) as TextView?
                        var secondText: TextView? = null
                        if (firstText != null) {
                            missingId = 2131362848
                            secondText = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(itemView, 2131362848) as TextView?
                        }
                        if (firstText == null || secondText == null) {
                            throw NullPointerException(
                                "Missing required view with ID: " + itemView.resources.getResourceName(missingId)
                            )
                        }
                        val binding = LayerTextBinding()
                        // This cast requires the inflated root to be a RelativeLayout, otherwise
                        // it throws ClassCastException.
                        binding.root = itemView as RelativeLayout
                        binding.primaryText = firstText
                        binding.secondaryText = secondText
                        StorylyLayerFactory(
                            holder,
                            context,
                            binding
                        )
                    }
                    else -> null
                }

                // A null factory leaves activeLayer as it was, even though the container has
                // already been emptied.
                if (factory != null) {
                    holder.activeLayer = factory
                    container.addView(factory.rootView as ViewGroup)
                }
            }
            11 -> {
                val newLayers = newValue as List<Any?>
                val oldLayers = oldValue as List<Any?>
                // Throws ClassCastException unless the layer view's adapter is the container
                // adapter type; the diff then updates that adapter.
                val layerView = (target as StoryLayerView).adapter as PeltedorLayerContainerAdapter
                DiffUtil.calculateDiff(
                    DaldeLiaDiffCallback(oldLayers, newLayers, layerView, 5)
                ).dispatchUpdatesTo(layerView)
            }
            12 -> {
                val newFrame = newValue as SafeFrame
                val oldFrame = oldValue as SafeFrame
                val holder = target as LayerContainer
                // The frame is applied before refresh, so the refresh runs after the new frame is
                // in place.
                holder.applyFrame(newFrame)
                holder.refresh()
            }
            13 -> {
                val newEntries = newValue as List<Any?>
                val oldEntries = oldValue as List<Any?>
                val holder = target as ReelsGroupAdapterHolder
                DiffUtil.calculateDiff(
                    DaldeLiaDiffCallback(oldEntries, newEntries, holder, 6)
                ).dispatchUpdatesTo(holder)
            }
            14 -> {
                val newMarker = newValue as StoryPlayerMarker?
                val oldMarker = oldValue as StoryPlayerMarker?
                val holder = target as StoryPlayerHolder
                // The controller's player is reassigned from the holder on every marker change,
                // whatever the new marker is.
                StoryPlayerHolder.playbackController(holder).player = StoryPlayerHolder.currentPlayer(holder)
                // The old marker is released only when it is cleared to null; replacing one marker
                // with another does not release the old one here.
                if (newMarker == null && oldMarker != null) {
                    oldMarker.release()
                }
            }
            15 -> {
                val newVisible = newValue as Boolean
                val oldVisible = oldValue as Boolean
                val holder = target as StoryVisibilityTimer
                // Fires only on a false-to-true transition; setting true again or switching to
                // false does nothing.
                if (!oldVisible && newVisible) {
                    val callback = holder.onVisibleCallback
                    if (callback != null) {
                        (callback as () -> Unit).invoke()
                    }
                }
            }
            16 -> {
                val newConfig = newValue as BaseInit?
                val oldConfig = oldValue as BaseInit?
                val holder = target as ReelsDataManager
                val cache = holder.cache()
                val cachedItems = cache.cachedItems
                // Each cache field gets a fresh empty collection while its own monitor is held;
                // any config assignment, including null or an identical value, clears all three.
                synchronized(cachedItems) { cachedItems.value = LinkedHashMap() }
                val cachedKeys = cache.cachedKeys
                synchronized(cachedKeys) { cachedKeys.value = LinkedHashSet() }
                val cachedIds = cache.cachedIds
                synchronized(cachedIds) { cachedIds.value = LinkedHashSet() }
                // The running job is cancelled before refresh, so the reload starts after the
                // earlier work has been asked to stop.
                holder.job.cancel(null)
                holder.refresh()
            }
            17 -> {
                val view = target as STRZentaBexView
                // Ignores both values and re-points the visibility checker at whatever recycler
                // view the view holds at this moment.
                view.visibilityChecker.recyclerView = view._reelsListRecyclerView
            }
            18 -> {
                val newEntries = newValue as List<PeltedorGroupItem>
                val oldEntries = oldValue as List<PeltedorGroupItem>
                val holder = target as GroupRecyclerView

                // Same ad slot adjustment as kind 4, applied to the recycler view's index and
                // GroupAdapter.
                var newAdCount = 0
                oldEntries.forEachIndexed { i, item ->
                    if (i < holder.peltedorAdIndex && item.type == DaldeLiaType.Ad) newAdCount++
                }

                // Groups inserted at or before the ad slot push the ad index forward.
                val added = newEntries.filterNot { oldEntries.map { it.groupId }.contains(it.groupId) }
                added.forEach {
                    val idx = newEntries.indexOfFirst { e -> e.groupId == it.groupId }
                    if (idx <= holder.peltedorAdIndex - newAdCount) {
                        holder.peltedorAdIndex++
                    }
                }

                val adapter = holder.adapter as GroupAdapter
                DiffUtil.calculateDiff(
                    DaldeLiaDiffCallback(oldEntries, newEntries, adapter, 7)
                ).dispatchUpdatesTo(adapter)
            }
            19 -> {
                val newItem = newValue as PeltedorItem?
                val oldItem = oldValue as PeltedorItem?
                newItem ?: return

                val holder = target as StoryTimerView
                // Clearing the container first detaches the progress bar if it is already a child
                // here, since addView throws for a view that still has a parent.
                holder.container.removeAllViews()
                // The reflected constructor takes (width, height); -1 and -2 are the Android
                // MATCH_PARENT and WRAP_CONTENT constants, so the bar fills the width and wraps
                // its height.
                holder.container.addView(
                    holder.progressBarDelegate,
                    LinearLayout.LayoutParams::class.java
                        .getConstructor(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        .newInstance(-1, -2) as ViewGroup.LayoutParams
                )
                // The bar is reset only after it has been re-attached; a null item skips both
                // steps and keeps the old bar.
                holder.reset()
            }
            20 -> {
                val newItem = newValue as PeltedorGroupItem?
                val oldItem = oldValue as PeltedorGroupItem?
                newItem ?: return

                val holder = target as FeedItemViewHolder
                // Returns without touching the views when the group has no active story, so they
                // keep their previous binding.
                val story = newItem.activeStory ?: return
                val watchedVideos = holder.preferences
                // Watched state has three values: null when the group id was never stored,
                // otherwise the stored boolean; only true makes the icon opaque.
                val isWatched = watchedVideos.value.let { prefs ->
                    if (prefs.contains(newItem.groupId)) prefs.getBoolean(newItem.groupId, false) else null
                }
                holder.watched = isWatched

                val itemBinding = holder.binding
                itemBinding.watchedIcon.alpha = if (isWatched == true) 1f else 0f
                itemBinding.likeButton.visibility =
                    if (holder.config.zentaBexStyling.isLikeButtonVisible) View.VISIBLE else View.GONE
                // Share is hidden when styling turns it off or the story's share type is Disabled
                // or null; the root row is hidden only when styling turns off both buttons.
                itemBinding.shareButton.visibility = when {
                    !holder.config.zentaBexStyling.isShareButtonVisible -> View.GONE
                    story.shareType === ShareType.Disabled || story.shareType == null -> View.GONE
                    else -> View.VISIBLE
                }
                itemBinding.root.visibility =
                    if (!holder.config.zentaBexStyling.isLikeButtonVisible && !holder.config.zentaBexStyling.isShareButtonVisible)
                        View.GONE else View.VISIBLE

                // The listeners capture this newItem, so clicks report the group bound at this
                // time until the next rebind.
                itemBinding.shareButton.setOnClickListener { holder.headerActionListener?.onShareClicked(newItem) }
                itemBinding.likeButton.setOnClickListener { holder.headerActionListener?.onLikeClicked(newItem) }
                // The icons change only when styling supplies a drawable; null keeps the current
                // image.
                holder.config.zentaBexStyling.shareButtonIcon?.let { itemBinding.shareIcon.setImageDrawable(it) }
                holder.config.zentaBexStyling.likeButtonIcon?.let { itemBinding.likeIcon.setImageDrawable(it) }
                // Both counters appear only from 10 upward; for example, 9 hides them and 10 shows
                // them, with the impression text formatted either way.
                itemBinding.badgeCountText.visibility =
                    if (newItem.likeCount >= 10L) View.VISIBLE else View.GONE
                itemBinding.countText.apply {
                    visibility = if (newItem.impressionCount >= 10L) View.VISIBLE else View.GONE
                    text = CountFormatter.format(newItem.impressionCount)
                }
            }
            21 -> {
                val newLayers = newValue as List<Any?>
                val oldLayers = oldValue as List<Any?>
                val layerView = (target as ZentaBexView).adapter as ZentaBexAdapter
                DiffUtil.calculateDiff(
                    DaldeLiaDiffCallback(oldLayers, newLayers, layerView, 8)
                ).dispatchUpdatesTo(layerView)
            }
            22 -> {
                val newItem = newValue as PeltedorGroupItem?
                val oldItem = oldValue as PeltedorGroupItem?
                val holder = target as PeltedorGroupItemHolder
                // Unlike kind 1, this populates from the holder's item without first setting it on
                // the view.
                holder.daldeLiaView?.populateView(holder.peltedorGroupItem?.toDaldeLia())
            }
            // A null item keeps the existing handler and builder; otherwise a fresh handler is
            // created before the builder so the bound references capture the new one.
            23 -> {
                val newItem = newValue as PeltedorItem?
                val oldItem = oldValue as PeltedorItem?
                newItem ?: return

                val holder = target as ReelsTouchHolder
                holder.actionHandler = ReelsTouchActionHandler(holder)
                val eventBuilder = EventBuilder(4)
                eventBuilder.onClick = holder.actionHandler::onClick
                eventBuilder.onDoubleClick = holder.actionHandler::onDoubleClick
                eventBuilder.onSwipe = holder.actionHandler::onSwipe
                eventBuilder.onLongPress = holder.actionHandler::onLongPress
                eventBuilder.onTouchUp = holder.actionHandler::onTouchUp
                holder.eventBuilder = eventBuilder
            }
        }
    }
}
