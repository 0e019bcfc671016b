package app.ui

import android.content.Context
import android.graphics.Canvas
import android.widget.FrameLayout
import app.peltedor.model.PeltedorLayerItem

/**
 * One layer of a story, placed in the story's [SafeFrame] by its item's position and size (percent
 * of the frame). [refresh] lays it out again; [release] frees what it loaded.
 */
open class LayerContainer internal constructor(context: Context, internal val peltedorLayerItem: PeltedorLayerItem) :
    FrameLayout(context) {
    private var frame = SafeFrame(0f, 0f, 0f, 0f)

    internal fun applyFrame(safeFrame: SafeFrame) {
        frame = safeFrame
    }

    fun refresh() {
        val params = LayoutParams((frame.width * peltedorLayerItem.width / 100f).toInt(), (frame.height * peltedorLayerItem.height / 100f).toInt())
        params.leftMargin = (frame.x + frame.width * peltedorLayerItem.posX / 100f).toInt()
        params.topMargin = (frame.y + frame.height * peltedorLayerItem.posY / 100f).toInt()
        layoutParams = params
        rotation = peltedorLayerItem.rotation
    }

    open fun reset() = Unit

    open fun release() = Unit

    /** Draws this layer onto a capture of the whole story. */
    fun captureBitmap(canvas: Canvas) {
        canvas.save()
        canvas.translate(left.toFloat(), top.toFloat())
        draw(canvas)
        canvas.restore()
    }
}

/** The part of the screen that a story's layers are placed in, in px. */
internal data class SafeFrame(val x: Float, val y: Float, val width: Float, val height: Float)

/** A layer that shows content over the media (text, buttons, interactive parts). */
open class ContentLayer internal constructor(context: Context, item: PeltedorLayerItem) :
    LayerContainer(context, item) {
    internal val peltedorLayer get() = peltedorLayerItem.peltedorLayer
}

/** A layer that plays the story's image or video; it stays visible when the other layers hide. */
internal open class MediaLayer(context: Context, item: PeltedorLayerItem) : LayerContainer(context, item)

/** The layers' timing in a story: their z order. */
internal class LayerMetadataManager(val eventId: String) {
    var current: Long? = null
    val entries = mutableListOf<String>()

    fun updateTime(time: Long) {
        current = time
    }

    fun updateSessionTime(start: Long?, end: Long?) = Unit

    /** Layers registered later draw above earlier ones. */
    fun zIndexOf(layerId: String): Float {
        if (layerId !in entries) entries.add(layerId)
        return entries.indexOf(layerId).toFloat()
    }
}
