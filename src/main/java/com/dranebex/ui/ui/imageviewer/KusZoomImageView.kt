/*
 * Keeps its own Matrix and a running scale. During a pinch, the scale detector multiplies both.
 * The static a() handles every touch: it feeds the detector, records the last finger position, and
 * pans only when zoomed in with no pinch running. The view draws in MATRIX mode, so each change
 * takes effect when the matrix is set.
 */
package com.dranebex.ui.ui.imageviewer

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.peltedor.presenter.TouchDispatcher

/** The attachment viewer's image: pinch to zoom (1x to 4x), drag to move the zoomed image. */
class KusZoomImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {
    /**
     * Every zoom and move is posted onto this matrix, so it holds all changes made so far.
     */
    private val imageMatrix = Matrix()
    /**
     * The total zoom so far, which onScale keeps within 1 to 4.
     */
    private var scale = 1f
    private var lastX = 0f
    private var lastY = 0f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Clamps the new total and turns it back into a step; for example, at scale 3 a pinch
            // factor of 1.5 gives 4.5, which is clamped to 4, so the step is 4/3 and the scale
            // becomes 4.
            val factor = (scale * detector.scaleFactor).coerceIn(1f, 4f) / scale
            scale *= factor
            // Scales about the fingers' midpoint, so the spot under them stays in place.
            imageMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
            setImageMatrix(imageMatrix)
            return true
        }
    })

    init {
        // MATRIX mode makes the view draw with whatever matrix is set on it.
        scaleType = ScaleType.MATRIX
        setOnTouchListener(TouchDispatcher(this, 5))
    }

    companion object {
        /** The touch handling; the stories SDK's TouchDispatcher kind 5 reaches it too. */
        @JvmStatic
        fun a(imageView: KusZoomImageView, view: View, event: MotionEvent): Boolean = with(imageView) {
            // The detector sees each event first, so a pinch is tracked even when none of the
            // branches below match.
            scaleDetector.onTouchEvent(event)
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // Records where a drag starts, so the first move pans by the right distance.
                    lastX = event.x
                    lastY = event.y
                }
                MotionEvent.ACTION_MOVE -> {
                    // Panning needs a zoom above 1x and waits while a pinch runs, so a pinch
                    // doesn't also drag the image.
                    if (scale > 1f && !scaleDetector.isInProgress) {
                        imageMatrix.postTranslate(event.x - lastX, event.y - lastY)
                        setImageMatrix(imageMatrix)
                    }
                    // The position is updated even when nothing pans, so the next pan starts from
                    // here.
                    lastX = event.x
                    lastY = event.y
                }
                MotionEvent.ACTION_POINTER_UP -> {
                    // When a finger lifts, tracking moves to a finger that stays; for example,
                    // lifting pointer 0 reads pointer 1, so the next move does not jump by the gap
                    // between the fingers.
                    val remaining = if (event.actionIndex == 0) 1 else 0
                    lastX = event.getX(remaining)
                    lastY = event.getY(remaining)
                }
            }
            // Reports every event as consumed, whichever branch ran.
            true
        }
    }
}
