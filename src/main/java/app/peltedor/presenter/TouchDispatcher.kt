/*
 * Routes touch events from many views through one listener, choosing behavior by the index given
 * at construction and casting the target to the type that index expects, so a mismatched target
 * makes the cast throw. Indices 0 and 6 consume the event, indices 4 and 5 return what the target
 * class's static helper returns, and the rest return false so the view's own handling still runs.
 */
package app.peltedor.presenter

import android.graphics.PointF
import android.graphics.Rect
import android.hardware.Camera
import android.view.MotionEvent
import android.view.View
import com.dortebex.modiface_makeup_plugin.ModifaceActivity
import com.getbouncer.cardscan.ui.CardScanActivity
import com.dranebex.ui.ui.imageviewer.KusZoomImageView
import app.camera.CardScanCameraHelper
import peltedor.layers.ZentaBexView
import app.peltedor.gesture.StoryPauseHandler
import app.ui.StoryLayerView
import ui.product.StoryBottomSheetView

class TouchDispatcher(
    private val target: Any,
    private val index: Int
) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return when (index) {
            0 -> {
                val owner = target as InteractiveLayout
                owner.onTouchEvent(event)
                val actionManager = owner.actionManager
                val binding = owner.binding
                // The root size is refreshed on every touch, before the touch handler runs, so the
                // handler always works with the layout's current dimensions.
                actionManager.layoutSize = Pair(binding.root.width, binding.root.height)
                actionManager.touchHandler?.handleTouch(event)
                true
            }
            1 -> {
                val pauseHandler = target as StoryPauseHandler
                if (event.action == MotionEvent.ACTION_UP) {
                    // A tap counts as repeated only when it follows the previous one within 300 ms
                    val elapsed = System.currentTimeMillis() - pauseHandler.lastTapTime
                    if (elapsed !in 0L..300L) {
                        pauseHandler.isDoubleTap = false
                    }
                    pauseHandler.handleTap()
                    // The flag is set only after handleTap has read it, and the time is stamped
                    // last, so the next ACTION_UP treats this tap as its predecessor; a negative
                    // elapsed value, as when the clock moves back, also clears the flag.
                    pauseHandler.isDoubleTap = true
                    pauseHandler.lastTapTime = System.currentTimeMillis()
                }
                false
            }
            2 -> {
                val sheetView = target as StoryBottomSheetView
                sheetView.onBottomSheetDrag.invoke()
                false
            }
            3 -> {
                val layerView = target as StoryLayerView
                layerView.onTouchEvent(event)
                layerView.onUserTouchEvent.invoke(event)
                false
            }
            4 -> ModifaceActivity.q(target as ModifaceActivity, v, event)
            5 -> KusZoomImageView.a(target as KusZoomImageView, v, event)
            6 -> {
                val activity = target as CardScanActivity
                val point = PointF(event.x + activity.U().left, event.y + activity.U().top)
                val cameraHelper = activity.p() as CardScanCameraHelper
                val camera = cameraHelper.camera
                if (camera != null) {
                    val parameters = camera.parameters
                    // Focus on a square area around the touched point
                    if (parameters.maxNumFocusAreas > 0) {
                        // The touched point is mapped from view pixels into the camera's -1000..1000
                        // space and kept far enough from the edges for the whole area to fit.
                        val x = (point.x / v.width * 2000f - 1000f).toInt().coerceIn(-850, 850)
                        val y = (point.y / v.height * 2000f - 1000f).toInt().coerceIn(-850, 850)
                        // For a mapped point of (520, 340) this gives the 300-by-300 area (370, 190,
                        // 670, 490); 1000 is the highest weight a Camera.Area accepts.
                        val rect = Rect(x - 150, y - 150, x + 150, y + 150)
                        val focusAreas = ArrayList<Camera.Area>()
                        focusAreas.add(Camera.Area(rect, 1000))
                        parameters.focusAreas = focusAreas
                        CardScanCameraHelper.setCameraParameters(camera, parameters)
                    }
                }
                // The touch is consumed even when there is no camera and nothing changes.
                true
            }
            else -> {
                // Every index other than 0 to 6 lands here, so the target must then be a
                // ZentaBexView.
                val feedView = target as ZentaBexView
                feedView.horizontalScrollActive = true
                feedView.onUserTouchEvent.invoke(event)
                false
            }
        }
    }
}
