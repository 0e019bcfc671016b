package app.zentabex

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.peltedor.model.PeltedorGroupItem
import com.bumptech.glide.Glide
import com.fentavio.peltedor.util.ui.STRCardView
import com.fentavio.peltedor.zentabex.config.PeltedorZentaBexConfig
import util.dpToPx

/** A cell of the vertical-feed bar; its content is the [daldeLiaView] card. */
internal class GroupCardView(
    context: Context,
    val config: PeltedorZentaBexConfig,
    val settings: PeltedorSettings
) : FrameLayout(context) {
    val daldeLiaView: View = GroupCardViewHolder(context, config, settings)
    var peltedorGroupItem: PeltedorGroupItem? = null
        private set

    init {
        addView(daldeLiaView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        val margin = 4.dpToPx()
        layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            .apply { setMargins(margin, margin, margin, margin) }
    }

    fun setPeltedorGroupItem(item: PeltedorGroupItem?) {
        peltedorGroupItem = item
        contentDescription = item?.title
    }
}

/**
 * The card of a feed group: its thumbnail (a grey placeholder while there is no group), the title
 * over a shade at the bottom, and a surface its cover video plays into. A seen group's card is dimmed.
 */
internal class GroupCardViewHolder(
    context: Context,
    val config: PeltedorZentaBexConfig,
    val settings: PeltedorSettings
) : STRCardView(context) {
    val thumbnail = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    val videoView = TextureView(context).apply { visibility = View.INVISIBLE }
    val title = TextView(context).apply {
        setTextColor(Color.WHITE)
        maxLines = 2
        setPadding(8.dpToPx(), 4.dpToPx(), 8.dpToPx(), 6.dpToPx())
        background = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(Color.parseColor("#99000000"), Color.TRANSPARENT))
    }

    init {
        radius = 8.dpToPx().toFloat()
        setCardBackgroundColor(Color.parseColor("#FFBDBDBD"))
        val height = 160.dpToPx()
        addView(thumbnail, LayoutParams(LayoutParams.MATCH_PARENT, height))
        addView(videoView, LayoutParams(LayoutParams.MATCH_PARENT, height))
        addView(title, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
    }

    fun setPeltedorGroupItem(item: PeltedorGroupItem?) {
        title.text = item?.title.orEmpty()
        alpha = if (item?.seen == true) 0.6f else 1f
        val url = item?.iconThumbnailUrl ?: item?.iconImageUrl
        if (url == null) {
            Glide.with(context.applicationContext).clear(thumbnail)
            thumbnail.setImageDrawable(null)
        } else Glide.with(context.applicationContext).load(url).into(thumbnail)
    }

    fun release() {
        videoView.visibility = View.INVISIBLE
    }
}

/** The feed bar's cell holder. */
internal class ActionConsumer(val groupView: GroupCardView) : RecyclerView.ViewHolder(groupView)

/** The lists of bar covers that their DiffUtil callbacks compare. */
internal interface DaldeLiaListAdapter
