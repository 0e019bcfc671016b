package app.peltedor.cover

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.peltedor.model.PeltedorGroupItem
import app.peltedor.model.PeltedorStyle
import app.peltedor.tasks.StoryPlayerHolder
import avatar.StoryIconBorderView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dortebex.app.ftdapp.R
import com.fentavio.peltedor.DaldeLia
import com.fentavio.peltedor.DaldeLiaListOrientation
import com.fentavio.peltedor.config.PeltedorConfig
import com.fentavio.peltedor.config.styling.group.DaldeLiaView
import com.fentavio.peltedor.config.styling.group.DaldeLiaViewFactory
import util.dpToPx

/** The story bar's list of covers; a list held back during a layout pass is applied after it. */
internal class LayerHost(context: Context, val holder: StoryPlayerHolder) : RecyclerView(context) {
    var pendingItems: List<PeltedorGroupItem?>? = null
    val peltedorAdapter = StoryListAdapter(this)

    init {
        id = R.id.str_story_recycler
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        isHorizontalScrollBarEnabled = false
        overScrollMode = View.OVER_SCROLL_NEVER
        adapter = peltedorAdapter
    }

    fun setPeltedorAdapterData(items: List<PeltedorGroupItem?>) {
        if (isComputingLayout) {
            pendingItems = items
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
        return object : RecyclerView.ViewHolder(container) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as DaldeLiaContainer).peltedorGroupItem = peltedorGroupItems[position]
    }
}

/** How a story bar's covers look: rows or circles, their size, and the server's colours. */
internal enum class DaldeLiaStyle { Default, Row }

internal class DaldeLiaViewSettings(
    val groupStyle: DaldeLiaStyle,
    val coverSize: Int,
    val seenBorderColors: List<Int>,
    val unseenBorderColors: List<Int>,
    val seenTextColor: Int,
    val unseenTextColor: Int,
    val pinVisible: Boolean,
    val pinColor: Int,
    val titleVisible: Boolean
) {
    companion object {
        fun of(config: PeltedorConfig, style: PeltedorStyle?) = DaldeLiaViewSettings(
            groupStyle = if (config.orientation == DaldeLiaListOrientation.Vertical) DaldeLiaStyle.Row else DaldeLiaStyle.Default,
            coverSize = (style?.coverWidth?.toInt() ?: 64).dpToPx(),
            seenBorderColors = style?.borderSeenColors?.filterNotNull() ?: listOf(Color.LTGRAY),
            unseenBorderColors = style?.borderUnseenColors?.filterNotNull() ?: listOf(Color.parseColor("#FFE1306C")),
            seenTextColor = style?.textSeenColor ?: Color.GRAY,
            unseenTextColor = style?.textUnseenColor ?: Color.BLACK,
            pinVisible = style?.pinVisible ?: true,
            pinColor = style?.pinBackgroundColor ?: Color.parseColor("#FF1E5AC8"),
            titleVisible = style?.textVisible ?: true
        )
    }
}

/** Makes the bar's default covers; [kind] 1 lays the title beside the image (rows). */
internal class DefaultDaldeLiaViewFactory(
    private val context: Context,
    private val settings: DaldeLiaViewSettings,
    private val kind: Int
) : DaldeLiaViewFactory() {
    override fun createView(): DaldeLiaView = DefaultDaldeLiaView(context, settings, kind == 1)
}

/**
 * A cover: the group's image in a ring of its seen or unseen colours, the pin of a pinned group,
 * the badge text of the group's style, and the title. A null group is an empty placeholder cell.
 */
internal class DefaultDaldeLiaView(context: Context, private val settings: DaldeLiaViewSettings, row: Boolean) : DaldeLiaView(context) {
    val ring = StoryIconBorderView(context)
    val image = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    val pin = View(context).apply { setBackgroundColor(settings.pinColor) }
    val badge = TextView(context).apply { textSize = 9f; setPadding(4, 0, 4, 0) }
    val title = TextView(context).apply { maxLines = 2; gravity = Gravity.CENTER_HORIZONTAL }

    init {
        val size = settings.coverSize
        val icon = FrameLayout(context)
        icon.addView(image, FrameLayout.LayoutParams(size - 8.dpToPx(), size - 8.dpToPx(), Gravity.CENTER))
        icon.addView(ring, FrameLayout.LayoutParams(size, size))
        icon.addView(pin, FrameLayout.LayoutParams(10.dpToPx(), 10.dpToPx(), Gravity.TOP or Gravity.END))
        icon.addView(badge, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        val content = LinearLayout(context).apply {
            orientation = if (row) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(4.dpToPx(), 4.dpToPx(), 4.dpToPx(), 4.dpToPx())
            addView(icon, LinearLayout.LayoutParams(size, size))
            addView(title, LinearLayout.LayoutParams(if (row) LinearLayout.LayoutParams.WRAP_CONTENT else size, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
        addView(content)
    }

    override fun populateView(daldeLia: DaldeLia?) {
        title.text = daldeLia?.title.orEmpty()
        title.visibility = if (settings.titleVisible) View.VISIBLE else View.GONE
        pin.visibility = if (daldeLia?.pinned == true && settings.pinVisible) View.VISIBLE else View.GONE
        val badgeStyle = daldeLia?.style?.badge
        badge.visibility = if (badgeStyle?.text != null) View.VISIBLE else View.GONE
        badge.text = badgeStyle?.text
        badgeStyle?.textColor?.let { badge.setTextColor(it) }
        badgeStyle?.backgroundColor?.let { badge.setBackgroundColor(it) }
        when {
            daldeLia == null -> ring.setBorderColor(listOf(Color.LTGRAY))
            daldeLia.seen -> ring.setBorderColor(settings.seenBorderColors)
            else -> ring.setBorderColor(daldeLia.style?.borderUnseenColors?.filterNotNull() ?: settings.unseenBorderColors)
        }
        title.setTextColor(if (daldeLia?.seen == true) settings.seenTextColor else daldeLia?.style?.textUnseenColor ?: settings.unseenTextColor)
        val url = daldeLia?.iconThumbnailUrl ?: daldeLia?.iconUrl
        if (url == null) {
            image.setImageDrawable(null)
            image.setBackgroundColor(Color.parseColor("#FFE0E0E0"))
        } else {
            Glide.with(context.applicationContext).load(url).apply(RequestOptions.circleCropTransform()).into(image)
        }
    }
}
