package app.ui

import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.FrameLayout
import app.peltedor.localization.LocalizationManager
import app.peltedor.model.PeltedorGroupItem
import app.peltedor.model.PeltedorItem
import app.peltedor.model.PeltedorLayerItem
import com.fentavio.peltedor.config.PeltedorConfig
import java.io.File

/**
 * One page of the story viewer: a story's layers in the safe frame of the screen. The page of the
 * current story gets the viewer's callbacks (StoryLayerView.attachCallbacks); others have none.
 */
internal class SafeFrameContainer(
    context: Context,
    val config: PeltedorConfig,
    val localizationManager: LocalizationManager
) : FrameLayout(context) {
    var onUserActionClicked: ((Any?, Any?, Any?) -> Unit)? = null
    var onUserReaction: ((Any?, Any?, Any?, Any?, Any?) -> Unit)? = null
    var onUserInteractionStarted: (() -> Unit)? = null
    var onUserInteractionEnded: (() -> Unit)? = null
    var onMetadataPartsReady: ((Any?) -> Unit)? = null
    var onAllLayersAdded: ((Any?) -> Unit)? = null
    var onAllLayersLoaded: (() -> Any)? = null
    var onLayerLoadFail: (() -> Any)? = null
    var onBufferStart: (() -> Any)? = null
    var onBufferEnd: (() -> Any)? = null
    var onNextClick: ((Any?) -> Unit)? = null
    var onSessionTimeUpdated: ((Any?) -> Unit)? = null
    var onCompleted: (() -> Unit)? = null
    var onLayerLoadBegin: (() -> Any)? = null
    var onWishlistUpdate: ((Any?, Any?, Any?, Any?) -> Unit)? = null
    var onProductsRequested: ((Any?, Any?) -> Unit)? = null

    var peltedorGroupItem: PeltedorGroupItem? = null

    private val layerView = peltedor.layers.StoryLayerView(context, config, localizationManager).apply {
        onLayerLoadBegin = { this@SafeFrameContainer.onLayerLoadBegin?.invoke() }
        onUserReaction = { event, layer, component, params, callback -> this@SafeFrameContainer.onUserReaction?.invoke(event, layer, component, params, callback) }
        onUserInteractionStarted = { this@SafeFrameContainer.onUserInteractionStarted?.invoke() }
        onUserInteractionEnded = { this@SafeFrameContainer.onUserInteractionEnded?.invoke() }
        onLayerLoadFail = { this@SafeFrameContainer.onLayerLoadFail?.invoke() }
        onAllLayersLoaded = { this@SafeFrameContainer.onAllLayersLoaded?.invoke() }
        onAllLayersAdded = { duration -> this@SafeFrameContainer.onAllLayersAdded?.invoke(duration) }
        onCompleted = { this@SafeFrameContainer.onCompleted?.invoke() }
        onUserActionClicked = { layer, url, components -> this@SafeFrameContainer.onUserActionClicked?.invoke(layer, url, components) }
    }

    /** The swipe-up layer of the story shown, if it has one. */
    var currentSwipeActionLayerItem: PeltedorLayerItem? = null
        private set

    /** The story's layers drawn into a bitmap, for sharing; null until the page is laid out. */
    val transparentLayersBitmap: Bitmap?
        get() = if (layerView.width > 0 && layerView.height > 0) layerView.captureBitmap() else null

    /** The story's video file, once it was cached. */
    val videoFile: File? = null

    init {
        addView(layerView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun attachStory(item: PeltedorItem) {
        layerView.peltedorGroupItem = peltedorGroupItem
        currentSwipeActionLayerItem = item.getResponse()?.layers?.firstOrNull { it?.type == "swipe" }
        layerView.start(item)
    }

    fun detachStory() = layerView.reset()
}
