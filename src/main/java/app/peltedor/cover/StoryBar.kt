package app.peltedor.cover

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.peltedor.data.SeenProductsTracker
import app.peltedor.model.PeltedorGroupItem
import app.peltedor.tasks.StoryPlayerHolder
import com.dortebex.app.ftdapp.R
import com.fentavio.peltedor.config.styling.group.DaldeLiaView
import com.fentavio.peltedor.config.styling.group.DaldeLiaViewFactory

/** The story bar's list of covers; a list held back during a layout pass is applied after it. */
internal class LayerHost(context: Context, val holder: StoryPlayerHolder) : RecyclerView(context) {
    var pendingItems: List<PeltedorGroupItem?>? = null
    val peltedorAdapter = StoryListAdapter(this)
    val peltedorTracker get() = holder.reelsTracker
    val settings get() = DaldeLiaViewSettings.of(holder.peltedorInit.config, holder.peltedorInit.config.peltedorStyle)
    var onPeltedorViewVisibilityCheck: (() -> Boolean)? = null

    /** Reports the groups that the bar shows, each once (BarViewed), while the bar is on screen. */
    private val seenTracker: SeenProductsTracker by lazy(FeedValueProvider(this, 2))

    init {
        id = R.id.str_story_recycler
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        layoutManager = object : LinearLayoutManager(context, HORIZONTAL, false) {
            override fun onLayoutCompleted(state: State?) {
                super.onLayoutCompleted(state)
                trackVisibleImpressions()
            }
        }
        isHorizontalScrollBarEnabled = false
        overScrollMode = View.OVER_SCROLL_NEVER
        adapter = peltedorAdapter
    }

    override fun onScrollStateChanged(state: Int) {
        if (state == SCROLL_STATE_IDLE) trackVisibleImpressions()
    }

    fun trackVisibleImpressions() {
        val manager = layoutManager as LinearLayoutManager
        val first = manager.findFirstVisibleItemPosition().takeIf { it != NO_POSITION } ?: return
        val groups = peltedorAdapter.peltedorGroupItems
        seenTracker.track((first..manager.findLastVisibleItemPosition()).mapNotNull { groups.getOrNull(it) })
    }

    fun setPeltedorAdapterData(items: List<PeltedorGroupItem?>) {
        if (isComputingLayout) {
            pendingItems = items
            post { pendingItems?.let { setPeltedorAdapterData(it) } }
            return
        }
        pendingItems = null
        peltedorAdapter.peltedorGroupItems = items.map { it?.copy() }
    }
}

/** What DaldeLiaDiffCallback kind 0 asks of the story bar's adapter. */
internal interface PeltedorGroupListAdapter {
    fun areContentsSame(old: PeltedorGroupItem?, new: PeltedorGroupItem?): Boolean
}

/** The story bar's covers; a new list is diffed against the shown one (ScreenObserver kind 0). */
internal class StoryListAdapter(private val host: LayerHost) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), PeltedorGroupListAdapter {
    var peltedorGroupItems: List<PeltedorGroupItem?> by ScreenObserver(this, host)

    fun isSameGroup(old: PeltedorGroupItem?, new: PeltedorGroupItem?): Boolean = areContentsSame(old, new)

    override fun areContentsSame(old: PeltedorGroupItem?, new: PeltedorGroupItem?): Boolean =
        old?.groupId == new?.groupId && old?.seen == new?.seen && old?.title == new?.title &&
            old?.iconImageUrl == new?.iconImageUrl && old?.iconThumbnailUrl == new?.iconThumbnailUrl && old?.pinned == new?.pinned

    override fun getItemCount(): Int = peltedorGroupItems.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val config = host.holder.peltedorInit.config
        val container = DaldeLiaContainer(parent.context, config, DaldeLiaViewSettings.of(config, config.peltedorStyle))
        val holder = object : RecyclerView.ViewHolder(container) {}
        container.setOnClickListener { host.holder.onCoverClicked(holder.bindingAdapterPosition) }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as DaldeLiaContainer).peltedorGroupItem = peltedorGroupItems[position]
    }
}

/** How a story bar's covers are laid out: circles with the title below, or rows. */
internal enum class DaldeLiaStyle { Default, Row }

/** Makes the bar's covers: [kind] 0 the cover with a thumbnail card (DaldeLiaView2), 1 the row cover (DaldeLiaItemView). */
internal class DefaultDaldeLiaViewFactory(
    private val context: Context,
    private val settings: DaldeLiaViewSettings,
    private val kind: Int
) : DaldeLiaViewFactory() {
    override fun createView(): DaldeLiaView =
        if (kind == 1) DaldeLiaItemView(context, settings) else DaldeLiaView2(context, settings)
}
