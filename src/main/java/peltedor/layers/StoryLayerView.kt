/*
 * Hosts the layer views of one story in a FrameLayout and tracks their loading with a small state
 * machine. start moves from Initiated to Buffering and has the item generate its layers. Each
 * layer is registered with addLayer and reports back through updateLoadState, which counts down
 * pendingLayers and pendingMedia. When the non-media count reaches zero all layers are attached;
 * when the media count also reaches zero the state becomes Loaded and the duration is reported.
 * reset returns everything to Initiated and runs when the view leaves the window.
 */
package peltedor.layers

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import app.peltedor.model.PeltedorGroupItem
import app.peltedor.model.PeltedorItem
import app.peltedor.model.PeltedorLayerItem
import app.ui.ContentLayer
import app.ui.LayerContainer
import app.ui.LayerMetadataManager
import app.ui.LockedListHolder
import app.ui.MediaLayer
import com.fentavio.peltedor.StoryType
import com.fentavio.peltedor.config.STRConfig
import app.peltedor.localization.LocalizationManager
import views.ViewActions
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

@SuppressLint("ViewConstructor")
internal class StoryLayerView(
    private val context: Context,
    private val config: STRConfig,
    private val localizationManager: LocalizationManager
) : FrameLayout(context) {

    private lateinit var peltedorItem: PeltedorItem
    internal var peltedorGroupItem: PeltedorGroupItem? = null

    internal var onUserReaction: ((Any?, Any?, Any?, Any?, Any?) -> Unit)? = null
    internal var onUserActionClicked: ((Any?, Any?, Any?) -> Unit)? = null

    internal var onUserInteractionStarted: (() -> Unit)? = null
    internal var onUserInteractionEnded: (() -> Unit)? = null

    internal var onBufferStart: (() -> Unit)? = null
    internal var onBufferEnd: (() -> Unit)? = null
    internal var onLayerLoadBegin: (() -> Unit)? = null
    internal var onLayerLoadFail: (() -> Unit)? = null
    internal var onAllLayersLoaded: (() -> Unit)? = null

    internal var onSessionTimeUpdated: ((Long?) -> Unit)? = null
    internal var onAllLayersAdded: ((storyDuration: Int?) -> Unit)? = null
    internal var onMetadataPartsReady: ((List<Any?>) -> Unit)? = null
    internal var onWishlistUpdate: ((
        peltedorItem: PeltedorItem?, layerItem: PeltedorLayerItem?,
        productGroupId: String?, productItem: Any?
    ) -> Unit)? = null
    internal var onProductsRequested: ((peltedorItem: PeltedorItem?, layerItem: PeltedorLayerItem?) -> Unit)? =
        null

    internal var onCompleted: (() -> Unit)? = null
    internal var onNextClick: ((String?) -> Unit)? = null

    /**
     * Created on each start from Initiated and set to null by reset, so addLayer and the layer
     * loops before start do nothing.
     */
    private var layerContainer: LockedListHolder<String, LayerContainer>? = null

    /**
     * Built on first use with a random event id; reset clears its entries but keeps the instance,
     * so the id lasts as long as this view.
     */
    private val layerMetadataManager: LayerMetadataManager
            by lazy { LayerMetadataManager(eventId = UUID.randomUUID().toString()) }

    internal var currentState: PlaybackState =
        PlaybackState.Initiated
    private var ready: Boolean = true
    private var allLayersAdded: Boolean = false
    private var maxDuration: Int? = null
    /**
     * Count outstanding non-media and media loads; exactly zero means done, and reset leaves them
     * as they are.
     */
    internal var pendingLayers = AtomicInteger(DEFAULT_VALUE)
    internal var pendingMedia = AtomicInteger(DEFAULT_VALUE)
    /**
     * True only during the initial load; afterwards late reports attach their layer directly.
     */
    private var loadingActive = true
    /**
     * Restored to 7000 by reset, then replaced by maxDuration on Loaded, which can be null.
     */
    internal var storyDuration: Int? = 7000

    /**
     * Draws this view into a new ARGB_8888 bitmap, then lets each layer draw onto the same canvas
     * in registration order; a zero width or height makes createBitmap throw.
     */
    fun captureBitmap(): Bitmap {
        val bitmap = Bitmap.createBitmap(
            this.width, this.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        draw(canvas)
        layerContainer?.runWithItems { items ->
            items.forEach {
                it.captureBitmap(canvas)
            }
        }
        return bitmap
    }

    /**
     * Rewinds the metadata clock and resets every layer but keeps them attached, unlike reset.
     */
    fun resetLayers() {
        layerMetadataManager.updateTime(0L)
        layerContainer?.runWithMap {
            it.values.forEach {
                it.reset()
            }
        }
    }

    /**
     * Registers a layer in the layer container.
     * peltedorLayerItem -> layer metadata
     * view -> layer view
     */
    fun addLayer(peltedorLayerItem: PeltedorLayerItem, view: LayerContainer) {
        // The map keyed by layerId serves lookups and the list keeps insertion order; a repeated
        // layerId replaces the map entry but adds a second list entry.
        layerContainer?.runWithMap {
            it[peltedorLayerItem.layerId] = view
        }
        layerContainer?.runWithItems {
            it.add(view)
        }
    }

    fun start(peltedorItem: PeltedorItem) {
        // Only Initiated starts work; Buffering ignores the call, and Loaded or Failed replay the
        // stored outcome to the callbacks.
        when (currentState) {
            PlaybackState.Initiated -> {
                this.peltedorItem = peltedorItem
                layerContainer = LockedListHolder()
                currentState = PlaybackState.Buffering
                onLayerLoadBegin?.invoke()
                ViewActions.runWhenReady(this) {
                    peltedorItem.generateLayers(context, this, localizationManager, config)
                }
            }

            PlaybackState.Buffering -> {}
            PlaybackState.Loaded -> onAllLayersAdded?.invoke(
                storyDuration
            )

            PlaybackState.Failed -> onLayerLoadFail?.invoke()
        }
    }

    /**
     * Timing and flags return to defaults, every layer is released while holding the list's lock,
     * and all child views are removed.
     */
    fun reset() {
        currentState = PlaybackState.Initiated
        storyDuration = 7000
        loadingActive = true
        allLayersAdded = false
        maxDuration = null
        layerContainer?.let { container ->
            synchronized(container.items) {
                container.items.forEach { layer ->
                    layer.release()
                }
            }
        }
        layerContainer = null
        layerMetadataManager.current = null
        layerMetadataManager.entries.clear()
        removeAllViews()
    }

    override fun onDetachedFromWindow() {
        reset()
        super.onDetachedFromWindow()
    }

    /**
     * Displays or hides non-media layers
     */
    internal fun setLayerVisibility(visible: Boolean) {
        // MediaLayer and ContentLayer with keepVisible are untouched; other layers become VISIBLE
        // or GONE, so hidden ones also take no layout space.
        layerContainer?.runWithMap {
            it.values.filter { layer ->
                !(layer is ContentLayer && layer.peltedorLayer?.keepVisible == true) && layer !is MediaLayer
            }.forEach { layer ->
                layer.visibility = if (visible) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Records a finished layer load and attaches the layers once loading is complete
     */
    fun updateLoadState(
        layer: LayerContainer, cacheDuration: Int? = null, isMedia: Boolean? = null
    ) {
        // Keeps the largest duration while loading: reports of 5000, 9000 and null leave 9000.
        if (loadingActive && cacheDuration != null) {
            maxDuration = maxDuration?.coerceAtLeast(cacheDuration) ?: cacheDuration
        }

        when (isMedia) {
            true -> pendingMedia.decrementAndGet()
            false -> pendingLayers.decrementAndGet()
            null -> {
                pendingMedia.decrementAndGet()
                pendingLayers.decrementAndGet()
            }
        }
        if (!loadingActive) {
            attachLayer(layer)
            return
        }

        // The lock keeps both completion checks atomic when layers report concurrently, so
        // attach-all and the Loaded step each run once.
        synchronized(this) {
            if (pendingLayers.get() == DEFAULT_VALUE) {
                if (!allLayersAdded) {
                    onAllLayersLoaded?.invoke()
                    layerContainer?.runWithItems { layers ->
                        layers.forEach { layerItem ->
                            attachLayer(layerItem)
                        }
                    }
                    allLayersAdded = true
                }
            }
            // Image stories drop the duration, so storyDuration becomes null; the Buffering check
            // prevents a second transition.
            if (pendingMedia.get() == DEFAULT_VALUE) {
                if (allLayersAdded) {
                    if (peltedorItem.type == StoryType.Image) maxDuration = null
                    if (currentState == PlaybackState.Buffering) {
                        currentState = PlaybackState.Loaded
                        storyDuration = maxDuration
                        onAllLayersAdded?.invoke(storyDuration)
                        loadingActive = false
                    }
                }
            }
        }
    }

    fun updateSessionTime(start: Long?, end: Long?) {
        layerMetadataManager.updateSessionTime(start, end)
    }

    /**
     * Layers with a parent are skipped. The z order comes from the metadata manager by layerId,
     * and addView is posted to the main looper so any thread may call this.
     */
    fun attachLayer(layerContainerView: LayerContainer) {
        if (layerContainerView.parent != null) {
            return
        }
        layerContainerView.z =
            layerMetadataManager.zIndexOf(layerContainerView.peltedorLayerItem.layerId)
        val container = layerContainer
        Handler(Looper.getMainLooper()).post {
            if (container === layerContainer) {
                addView(layerContainerView)
            }
        }
    }

    private companion object {
        const val DEFAULT_VALUE = 0
    }
}
