/*
 * Tracks the cover size and the style it was computed for, and reports scaled sizes to
 * onSizeChanged. updateLayout compares the new target size and style with the stored ones. When
 * either differs, it may rescale fixed axes from the screen bounds, derives a scale factor from
 * the preview dimensions, and invokes the callback. The pendingUpdate flag, set when the callback
 * returns true, changes how updateSize judges an unchanged size on later calls.
 */
package app.peltedor.cover

import android.graphics.Rect
import app.peltedor.bindings.ChangeObserver
import app.peltedor.model.PeltedorStyle
import app.peltedor.util.ContextInitializer
import com.fentavio.peltedor.DaldeLiaListOrientation
import com.fentavio.peltedor.config.STRConfig
import kotlin.math.round

internal class PeltedorViewSizeHolder {
    var widthFixed = false
    var heightFixed = false
    var currentSize: Size2? = Size2.Zero
    var pendingUpdate = false
    var lastSize: PeltedorStyle? = null

    var onSizeChanged: ((ScaledSize?, Boolean) -> Boolean)? = null

    var peltedorViewSize: Size2 by ChangeObserver(this)
        private set

    /**
     * While no update is pending this always returns true and stores the size, so each call
     * recomputes. While one is pending, an equal size returns false.
     */
    private fun updateSize(
        newSize: Size2
    ): Boolean {
        // A pending update keeps the stored size when it is unchanged
        val result = peltedorViewSize != newSize || !pendingUpdate
        if (result) {
            peltedorViewSize = newSize
        }
        return result
    }

    fun updateLayout(
        config: STRConfig,
        styleConfig: PeltedorStyle?,
        targetSize: Size2,
        withMount: Boolean
    ) {
        val sizeChanged = updateSize(newSize = targetSize)
        val styleChanged = lastSize != styleConfig
        // A changed style forces recomputation even when the size matches.
        val forceUpdated = styleChanged || sizeChanged
        lastSize = styleConfig
        if (forceUpdated) {
            val oldSize = currentSize
            val sizeData = styleConfig?.let { style ->
                val previewWidth = style.previewWidth
                val previewHeight = style.previewHeight
                val deviceWidth = style.deviceWidth
                val deviceHeight = style.deviceHeight

                // Fixed dimensions follow the screen, scaled by the style's preview-to-device ratio.
                if (previewWidth != null && previewHeight != null && deviceWidth != null && deviceHeight != null) {
                    val ratioW = previewWidth / deviceWidth
                    val ratioH = previewHeight / deviceHeight
                    val canvasBounds: Rect = ContextInitializer.screenBounds()

                    val calculatedSize = Size2(
                        round(if (widthFixed) canvasBounds.width() * ratioW else peltedorViewSize.width),
                        round(if (heightFixed) canvasBounds.height() * ratioH else peltedorViewSize.height)
                    )

                    peltedorViewSize = calculatedSize
                }

                // The scale is measured along the list's orientation. For example, a horizontal
                // list with width 300 and previewWidth 100 gives 3.0.
                if (previewWidth != null && previewHeight != null) {
                    if (config.orientation == DaldeLiaListOrientation.Horizontal) {
                        peltedorViewSize.width / previewWidth.toFloat()
                    } else {
                        peltedorViewSize.height / previewHeight.toFloat()
                    }
                } else null
            }?.let {
                currentSize = peltedorViewSize
                ScaledSize(peltedorViewSize, it)
            }

            // Missing preview dimensions clear currentSize, which itself counts as a change unless
            // currentSize was already null.
            if (sizeData == null) {
                currentSize = null
            }

            if (oldSize != currentSize || styleChanged) {
                // When the callback returns true, the update is marked pending and currentSize
                // keeps the new value. Otherwise currentSize is reset to Zero, so the next
                // computed size again differs from it and triggers the callback.
                if (onSizeChanged?.invoke(sizeData, withMount) == true) {
                    pendingUpdate = true
                    return
                } else {
                    pendingUpdate = false
                    currentSize = Size2.Zero
                }
            }
        }
    }
}
