/*
 * Reacts to a delegated property's change with one of six handlers chosen by kind. Kind 0 and any
 * kind above 4 diff an old and a new group list into a recycler adapter, keeping the scroll
 * position. Kind 1 refreshes a story header's title and spoken description. Kinds 2 to 4 push a
 * player's or feed's init config into its tracker, data manager and localization, then request
 * local and remote data. Handlers cast target, extra and both values without checks, so the kind
 * must match the objects passed in, which the secondary constructors guarantee for kinds 0 and 1.
 */
package app.peltedor.cover

import android.app.Activity
import android.content.Context
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import app.cache.FetchType
import app.feed.ZentaBexCallback
import app.feed.ZentaBexView
import app.peltedor.core.PeltedorLogger
import daldelia.ui.DaldeLiaHeader
import daldelia.ui.DaldeLiaView2
import app.peltedor.model.PeltedorGroupItem
import app.peltedor.product.PriceFormatter
import app.peltedor.tasks.DataUpdateListener
import app.peltedor.tasks.StoryPlayerHolder
import app.peltedor.util.AccessibilityHelper
import app.zentabex.DaldeLiaAdapter
import app.zentabex.ZentaBexRecyclerView
import app.zentabex.data.FeedDataListener
import com.fentavio.peltedor.DaldeLiaListOrientation
import com.fentavio.peltedor.zentabex.PeltedorZentaBexView
import com.fentavio.peltedor.zentabex.core.STRZentaBexView
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * Observable delegate shared by several views. [kind] selects the handler that runs after the
 * value changes; [target] and [extra] are the objects that handler works on.
 */
@Suppress("UNCHECKED_CAST")
internal class ScreenObserver<T>(
    initialValue: T,
    val target: Any?,
    val extra: Any?,
    val kind: Int,
) : ObservableProperty<T>(initialValue) {

    /**
     * Starts from an empty list, so the first assignment of a non-empty list always takes the diff
     * path because the sizes differ.
     */
    constructor(adapter: StoryListAdapter, host: LayerHost) :
        this(emptyList<PeltedorGroupItem>() as T, adapter, host, 0)

    /**
     * Starts at null; the kind 1 handler ignores both values and reads the header and event host
     * instead.
     */
    constructor(headerView: DaldeLiaHeader, eventHost: DaldeLiaView2) :
        this(null as T, headerView, eventHost, 1)

    @Suppress("UNCHECKED_CAST")
    public override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) {
        when (kind) {
            0 -> {
                val newList = newValue as List<PeltedorGroupItem>
                val oldList = oldValue as List<PeltedorGroupItem>
                val adapter = target as StoryListAdapter
                val host = extra as LayerHost

                // Sizes are compared first, so newList[i] inside any() never goes out of range;
                // for equal sizes, [a, b] to [a, c] counts as changed only if b and c fail
                // isSameGroup.
                val listChanged =
                    oldList.size != newList.size ||
                        oldList.indices.any { i ->
                            !adapter.isSameGroup(oldList[i], newList[i])
                        }

                // Unchanged list: apply the items that were held back, if any
                if (!listChanged) {
                    // Nothing pending means no update at all, so assigning an equivalent list
                    // again does no work.
                    val updateList = host.pendingItems ?: return
                    // Cleared before applying, so the same pending list is applied at most once
                    // from here.
                    host.pendingItems = null
                    host.setPeltedorAdapterData(updateList)
                    return
                }

                // Keep the scroll position across the diff update
                val layoutManager = host.layoutManager
                // Saved before the diff, so restoring afterwards returns the list to where it was
                // scrolled before items were inserted or removed.
                val savedState = layoutManager?.onSaveInstanceState()

                // Runs synchronously on the calling thread; updates go to host.peltedorAdapter, not
                // to the adapter used for comparison.
                DiffUtil.calculateDiff(
                    DaldeLiaDiffCallback(oldList, newList, adapter, 0)
                ).dispatchUpdatesTo(host.peltedorAdapter)

                host.layoutManager?.onRestoreInstanceState(savedState)
            }

            1 -> {
                val headerView = target as DaldeLiaHeader
                val eventHost = extra as DaldeLiaView2

                // May be null when no item is set; the same title feeds both the visible text and
                // the container description.
                val title = headerView.peltedorItem?.title
                (headerView.binding.sAvatarTitle as TextView).text = title

                // Shifted up by one before formatting; for example, index 0 in a group of 5
                // stories passes 1 and 5. Either value stays null when its source is missing.
                val storyIndex = headerView.peltedorCurrentIndex?.plus(1)
                val storyCount = eventHost.peltedorGroupItem?.stories?.size

                val indexDesc = eventHost.localizationManager.getString(
                    2132017905,
                    storyIndex,
                    storyCount
                )
                // The formatted position text is nested into this second lookup together with the
                // title.
                val titleDesc = eventHost.localizationManager.getString(
                    2132017910,
                    indexDesc,
                    headerView.peltedorItem?.title
                )
                (headerView.binding.rlAvatarContainer as RelativeLayout).contentDescription = titleDesc

                AccessibilityHelper.setupAccessibility(headerView.binding.rlAvatarContainer as RelativeLayout)
            }

            2 -> {
                val activityRef = target as StoryPlayerHolder

                // Logged before the blank check, so an init without an id is still logged.
                val storyId = activityRef.peltedorInit.peltedorId
                PeltedorLogger.logDebug(
                    "PeltedorInit: $storyId, labels: ${activityRef.peltedorInit.config.labels}, " +
                        "user data: ${activityRef.peltedorInit.config.userData.keys}, " +
                        "custom parameter: ${activityRef.peltedorInit.config.customParameter}"
                )

                // A blank id stops here: no formatter, tracker, data manager or language update,
                // and no fetch.
                if (storyId.isBlank()) return

                // Here extra must be an Activity; the formatter built from it is stored on the
                // product config.
                activityRef.peltedorInit.config.product.priceFormatter = PriceFormatter(extra as Activity)
                activityRef.reelsTracker.peltedorInit = activityRef.peltedorInit
                activityRef.reelsDataManager.updatePeltedorInit(activityRef.peltedorInit)
                activityRef.localizationManager.updateLanguage(activityRef.peltedorInit.config.language)
                // The listener is set before either fetch is requested.
                activityRef.peltedorInit.config.onDataUpdate = DataUpdateListener(activityRef, 0)
                // Local data is requested before remote data, and the view is refreshed only after
                // both requests.
                activityRef.fetchData(FetchType.PeltedorLocalData)
                activityRef.fetchData(FetchType.PeltedorData)
                activityRef.refreshView(false)
            }

            3 -> {
                val playerView = target as ZentaBexView

                // Unlike kind 2, the blank check comes first, so nothing is attached or logged for
                // a blank id.
                if (playerView.peltedorZentaBexInit.peltedorId.isBlank()) return

                // Attached before the config is pushed and before any fetch is requested.
                playerView.attachRecyclerView()

                playerView.peltedorZentaBexInit.config.product.priceFormatter =
                    PriceFormatter(extra as Activity)
                playerView.reelsTracker.peltedorInit = playerView.peltedorZentaBexInit
                playerView.reelsDataManager.updatePeltedorInit(playerView.peltedorZentaBexInit)
                playerView.localizationManager.updateLanguage(playerView.peltedorZentaBexInit.config.language)
                playerView.peltedorZentaBexInit.config.onDataUpdate =
                    ZentaBexCallback(playerView, 0)
                playerView.fetchData(FetchType.PeltedorLocalData)
                playerView.fetchData(FetchType.PeltedorData)
            }

            4 -> {
                val feedView = target as STRZentaBexView

                // Forced to vertical before setupView, and even when the id is blank; other
                // STRZentaBexView types keep their orientation.
                if (feedView is PeltedorZentaBexView) {
                    feedView.peltedorZentaBexInit.config.orientation =
                        DaldeLiaListOrientation.Vertical
                }
                // Runs for every feed, before the blank check, so a blank id still leaves a set-up
                // view.
                feedView.setupView()

                if (feedView.peltedorZentaBexInit.peltedorId.isBlank()) return

                // Here extra only needs to be a Context, where kinds 2 and 3 cast it to Activity.
                feedView.peltedorZentaBexInit.config.product.priceFormatter = PriceFormatter(
                    extra as Context
                )
                feedView.reelsTracker.peltedorInit = feedView.peltedorZentaBexInit
                feedView.reelsDataManager.updatePeltedorInit(feedView.peltedorZentaBexInit)
                feedView.localizationManager.updateLanguage(feedView.peltedorZentaBexInit.config.language)
                feedView.peltedorZentaBexInit.config.onDataUpdate = FeedDataListener(feedView, 0)
                feedView.fetchData(FetchType.PeltedorLocalData)
                feedView.fetchData(FetchType.PeltedorData)
                // Runs last and only for a non-blank id, after both fetches are requested.
                feedView.resolveSize()
            }

            else -> {
                // Same flow as kind 0, but with DaldeLiaAdapter and ZentaBexRecyclerView.
                val newList = newValue as List<PeltedorGroupItem>
                val oldList = oldValue as List<PeltedorGroupItem>
                val adapter = target as DaldeLiaAdapter
                val host = extra as ZentaBexRecyclerView

                // Equality here uses areGroupItemsEqual instead of isSameGroup; the size
                // comparison again keeps indexing in range.
                val listChanged =
                    oldList.size != newList.size ||
                        oldList.indices.any { i ->
                            !adapter.areGroupItemsEqual(oldList[i], newList[i])
                        }

                // Unchanged list: apply the items that were held back, if any
                if (!listChanged) {
                    val updateList = host.pendingItems ?: return
                    host.pendingItems = null
                    host.setPeltedorAdapterData(updateList)
                    return
                }

                // Keep the scroll position across the diff update
                val layoutManager = host.layoutManager
                val savedState = layoutManager?.onSaveInstanceState()

                // Passes 9 as the callback's last argument where kind 0 passes 0, and again
                // dispatches to host.peltedorAdapter rather than the adapter used for comparison.
                DiffUtil.calculateDiff(
                    DaldeLiaDiffCallback(oldList, newList, adapter, 9)
                ).dispatchUpdatesTo(host.peltedorAdapter)

                host.layoutManager?.onRestoreInstanceState(savedState)
            }
        }
    }
}
