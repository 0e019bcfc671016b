/*
 * Handles drag updates and drag end for annotations held by an AnnotationManager, with the layer
 * value choosing the role. For layer 0, each update reads the move detector's first pointer. It
 * ends the drag if the gesture uses more than one pointer, if the annotation is not draggable or
 * if the pointer leaves the map bounds. Otherwise it moves the annotation into the drag map, asks
 * it for a new geometry and notifies drag listeners. Any other layer value only resets the drag.
 */
package map.annotation

import android.graphics.PointF
import com.mapbox.geojson.Geometry
import com.mapbox.maps.InteractionContext
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.PlatformEventInfo
import com.mapbox.maps.PlatformEventType
import com.mapbox.maps.ScreenCoordinate
import gestures.MovePointer

class DragLambda(
    private val annotationManager: AnnotationManager,
    private val layer: Int
) : (Any?) -> Any? {

    override fun invoke(interactionContext: Any?): Any? {
        val manager = annotationManager
        when (layer) {
            0 -> {
                interactionContext as InteractionContext
                val annotation = manager.draggingAnnotation
                // With no annotation being dragged, the update does nothing.
                if (annotation != null) {
                    val detector = manager.moveDetector
                    val focalPoint = detector.focalPoint
                    // The focal point becomes the coordinate reported with any DRAG_END event
                    // below.
                    val coordinate = ScreenCoordinate(focalPoint.x.toDouble(), focalPoint.y.toDouble())
                    val pointerIds = detector.pointerIdList
                    val size = pointerIds.size
                    val dispatcher = manager.eventDispatcher
                    // A second finger or a non-draggable annotation ends the drag at once.
                    if (size <= 1 && annotation.draggable) {
                        // First pointer of the running move gesture
                        val pointer = if (detector.inProgress && pointerIds.size > 0) {
                            // The pointer is looked up only while the detector reports a gesture
                            // in progress and has at least one pointer id.
                            detector.moveObjects[pointerIds[0]] as MovePointer?
                        } else {
                            null
                        }
                        val point = PointF(pointer!!.currentX, pointer.currentY)
                        // Pointer left the map: end the drag
                        if (point.x < 0.0f || point.y < 0.0f || point.x > manager.mapWidth || point.y > manager.mapHeight) {
                            // Example: with mapWidth 1080, a pointer at x 1100 ends the drag here,
                            // and the geometry is left unchanged.
                            manager.resetDrag()
                            dispatcher.dispatch(PlatformEventInfo(PlatformEventType.DRAG_END, coordinate))
                            return Unit
                        }
                        val annotationMap = manager.annotationMap
                        val id = annotation.annotationId
                        // Move the annotation over to the drag source
                        if (annotationMap.containsKey(id)) {
                            // After the first update the id is no longer in annotationMap, so this
                            // move and both source refreshes happen once per drag.
                            annotationMap.remove(id)
                            manager.dragAnnotationMap.put(id, annotation)
                            manager.refreshSource()
                            manager.refreshDragSource()
                        }
                        // A null geometry means the annotation keeps its current geometry and
                        // listeners are not called for this update.
                        val geometry: Geometry? = annotation.computeGeometry(manager.mapHolder.map as MapboxMap, pointer)
                        if (geometry != null) {
                            annotation.geometry = geometry
                            // The drag source is refreshed before listeners run, so they see the
                            // annotation already rendered at its new geometry.
                            manager.refreshDragSource()
                            for (listener in manager.dragListeners) {
                                listener.onAnnotationDrag(annotation)
                            }
                        }
                    } else {
                        manager.resetDrag()
                        dispatcher.dispatch(PlatformEventInfo(PlatformEventType.DRAG_END, coordinate))
                    }
                }
            }
            else -> {
                interactionContext as InteractionContext
                // Unlike the bounds and pointer checks above, this path dispatches no DRAG_END
                // event.
                manager.resetDrag()
            }
        }
        return Unit
    }
}
