package app.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.peltedor.data.AnalyticsEvent
import app.peltedor.model.PeltedorLayerItem
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.fentavio.peltedor.StoryComponent
import event.EventParams

/**
 * A story's product card layer: the first product of the layer with its picture, title and price.
 * The picture loads through Glide ([ImageLoadCallback] kind 0 reports it through [onLayerLoad], a
 * failure through [onLayerLoadFail]); a card without a picture is loaded at once. A tap reports
 * ProductCardClicked and hands the layer on as a product layer's tap does, which opens its sheet.
 */
internal class DaldeLiaItem(context: Context, item: PeltedorLayerItem) : ContentLayer(context, item) {
    var onLayerLoad: () -> Unit = {}
    var onImageReady: () -> Unit = {}
    var onLayerLoadFail: () -> Unit = {}
    var onUserReaction: (AnalyticsEvent?, PeltedorLayerItem?, StoryComponent?, EventParams?, Any?) -> Unit = { _, _, _, _, _ -> }
    var onUserActionClicked: (PeltedorLayerItem) -> Unit = {}

    private val product = item.peltedorProductLayerItem?.getProductItems()?.firstOrNull()
    private val image = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    init {
        addView(LinearLayout(context).apply {
            setBackgroundColor(0xFFFFFFFF.toInt())
            addView(image, LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                addView(TextView(context).apply { text = product?.title; setTextColor(0xFF212121.toInt()) })
                addView(TextView(context).apply {
                    text = product?.let { it.formattedPrice ?: "${it.price} ${it.currency}" }
                    setTextColor(0xFF212121.toInt())
                })
            }, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 2f))
        })
        setOnClickListener {
            onUserReaction(AnalyticsEvent.ProductCardClicked, peltedorLayerItem, null, null, null)
            onUserActionClicked(peltedorLayerItem)
        }
    }

    /**
     * Loads the product's picture at its own size, since the card is laid out only once its story's
     * layers are in; the card reports its load when the picture is.
     */
    @Suppress("UNCHECKED_CAST")
    fun load() {
        val url = product?.imageUrls?.firstOrNull() ?: return onLayerLoad()
        Glide.with(context.applicationContext).load(url).override(Target.SIZE_ORIGINAL).listener(ImageLoadCallback(this, 0) as RequestListener<Drawable>).into(image)
    }
}
