package peltedor.layers

import ads.AdViewManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.SharedPreferences
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.layer.PollLayer
import app.peltedor.data.AnalyticsEvent
import app.peltedor.localization.LocalizationManager
import app.peltedor.model.ButtonComponent
import app.peltedor.model.CommentComponent
import app.peltedor.model.CountdownComponent
import app.peltedor.model.EmojiComponent
import app.peltedor.model.ImageComponent
import app.peltedor.model.PeltedorItem
import app.peltedor.model.PeltedorSwipeActionLayer
import app.peltedor.model.PlayerOverlay
import app.peltedor.model.PollComponent
import app.peltedor.model.PromoCodeComponent
import app.peltedor.model.QuizComponent
import app.peltedor.model.RatingComponent
import app.peltedor.model.TextComponent
import app.ui.ContentLayer
import app.ui.DaldeLiaItem
import app.ui.EmojiLayerView
import app.ui.LayerContainer
import app.ui.LayerViewFactory
import app.ui.MediaLayer
import app.ui.PagerView
import app.ui.QuizLayerView
import app.ui.RatingLayerView
import app.ui.SafeFrame
import app.ui.UserReactionForwarder
import com.bumptech.glide.Glide
import com.fentavio.peltedor.config.STRConfig
import countdown.BadgeCountdown

/** Where a story's layers are in their loading. */
internal enum class PlaybackState { Initiated, Buffering, Loaded, Failed }

/** A component of a layer that the user acted on (a button, an option). */
internal data class PeltedorComponentItem(val id: String, val value: String?)

/**
 * Builds the views of this story's layers into [view]: images and videos as media layers (an
 * image loads through Glide, a video plays under its controls), product cards as cards that open
 * their product sheet, buttons as buttons to their links, quizzes, image quizzes, polls, emojis and
 * ratings as their answer panels, comments as their prompt and input, the others as content layers
 * showing their text; each reports its load to the view.
 */
internal fun PeltedorItem.generateLayers(context: Context, view: StoryLayerView, localizationManager: LocalizationManager, config: STRConfig) {
    val layers = getResponse()?.layers?.filterNotNull().orEmpty()
    // The view counts each kind down as the layers report, and is loaded when both reach zero.
    val media = layers.count { it.peltedorLayer is ImageComponent || it.peltedorLayer is PlayerOverlay }
    view.pendingMedia.set(media)
    view.pendingLayers.set(layers.size - media)
    // An item without layers has none to wait for: it is loaded at once, with no duration of its own.
    if (layers.isEmpty()) {
        view.currentState = PlaybackState.Loaded
        view.storyDuration = null
        view.onAllLayersAdded?.invoke(null)
    }
    val frame = SafeFrame(0f, 0f, view.width.toFloat(), view.height.toFloat())
    layers.forEach { item ->
        if (item.peltedorLayer is QuizComponent) {
            val quiz = if (item.type != "image_quiz") QuizLayerView(context, item)
                else QuizLayerView(context, item, LayerViewFactory(context, 15)() as SharedPreferences)
            quiz.onUserReaction = UserReactionForwarder(view, 0)
            quiz.applyFrame(frame)
            quiz.refresh()
            view.addLayer(item, quiz)
            LayerDisplayAction(view, quiz, 0).invoke()
            return@forEach
        }
        if (item.type == "product_card") {
            val card = DaldeLiaItem(context, item)
            card.onUserReaction = UserReactionForwarder(view, 0)
            card.onUserActionClicked = { layer -> UserActionForwarder(view)(layer, null, null) }
            card.onLayerLoad = LayerHideAction(view, card, 1)
            card.onLayerLoadFail = { view.onLayerLoadFail?.invoke() }
            card.applyFrame(frame)
            card.refresh()
            view.addLayer(item, card)
            card.load()
            return@forEach
        }
        val layer: LayerContainer = when (val component = item.peltedorLayer) {
            is PlayerOverlay -> app.ui.PlayerOverlay(context, item).also { it.play(component.url) }
            is ImageComponent -> MediaLayer(context, item).also { media ->
                val url = (component as? ImageComponent)?.url ?: imageUrl
                media.addView(ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP },
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                Glide.with(context.applicationContext).load(url).into(media.getChildAt(0) as ImageView)
                // An image button reports its tap and leads to its link (DispatchClickListener kind 18).
                if (item.type == "image_cta") media.setOnClickListener {
                    UserReactionForwarder(view, 0)(AnalyticsEvent.ImageButtonActionClicked, item, null, null, null)
                    UserActionForwarder(view)(item, component.actionUrl, null)
                }
            }
            is ButtonComponent -> ContentLayer(context, item).also { content ->
                content.addView(Button(context).apply {
                    text = component.text
                    isAllCaps = false
                    setOnClickListener { UserActionForwarder(view)(item, component.actionUrl, null) }
                })
            }
            is PollComponent -> PollLayer(context, item).also { it.onUserReaction = UserReactionForwarder(view, 0) }
            is EmojiComponent -> EmojiLayerView(context, item).also { it.onUserReaction = UserReactionForwarder(view, 0) }
            is RatingComponent -> RatingLayerView(context, item).also { it.onUserReaction = UserReactionForwarder(view, 0) }
            is CommentComponent -> PagerView(context, item).also {
                it.onUserReaction = UserReactionForwarder(view, 0)
                it.onUserInteractionStarted = { view.onUserInteractionStarted?.invoke() }
                it.onUserInteractionEnded = { view.onUserInteractionEnded?.invoke() }
            }
            // A tap copies the code under "promoCode" and reports it (DispatchClickListener kind 16).
            is PromoCodeComponent -> ContentLayer(context, item).also { content ->
                content.addView(TextView(context).apply { text = component.promoCode })
                content.setOnClickListener {
                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText("promoCode", component.promoCode))
                    UserReactionForwarder(view, 0)(AnalyticsEvent.PromoCodeCopied, item, null, null, null)
                }
            }
            // The time left counts down each second while the layer is shown, and stays at zero from its end.
            is CountdownComponent -> ContentLayer(context, item).also { content ->
                val countdown = TextView(context)
                content.addView(countdown)
                object : Runnable {
                    override fun run() {
                        val end = component.endTime
                        val left = end?.let { BadgeCountdown(null, it).format() }
                        countdown.text = listOfNotNull(component.title, left).joinToString("\n")
                        if (end != null && end * 1000L > System.currentTimeMillis()) content.postDelayed(this, 1000L)
                    }
                }.run()
            }
            else -> ContentLayer(context, item).also { content ->
                // An ad layer shows the host's ad view.
                val ad = if (item.type == "ad") AdViewManager.viewOf(item.layerId) else null
                content.addView(ad ?: TextView(context).apply {
                    text = (component as? TextComponent)?.text ?: (component as? PeltedorSwipeActionLayer)?.buttonText
                        ?: item.customPayload ?: title
                })
                if (item.peltedorProductLayerItem != null) content.setOnClickListener {
                    if (item.type == "product_catalog") {
                        UserReactionForwarder(view, 0)(AnalyticsEvent.ProductCatalogClicked, item, null, null, null)
                    }
                    UserActionForwarder(view)(item, null, null)
                }
            }
        }
        layer.applyFrame(frame)
        layer.refresh()
        view.addLayer(item, layer)
        view.updateLoadState(layer, duration?.toInt(), layer is MediaLayer)
    }
}

/** The pages of the feed's item pager: one StoryLayerView per item, started when it shows. */
internal class ZentaBexAdapter(private val view: ZentaBexView) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int = view.stories.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(StoryLayerView(parent.context, view.config, view.localizationManager).apply {
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
        }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as StoryLayerView).peltedorGroupItem = view.peltedorGroupItem
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val layerView = holder.itemView as StoryLayerView
        val story = view.stories.getOrNull(holder.bindingAdapterPosition) ?: return
        if (view.peltedorCurrentIndex == holder.bindingAdapterPosition) with(ZentaBexView) { view.attachCallbacks(layerView) }
        layerView.start(story)
    }
}
