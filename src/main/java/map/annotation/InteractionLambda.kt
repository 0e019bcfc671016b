/*
 * Turns a layer id and a map of annotation lists into one Mapbox layer interaction, with the layer
 * value choosing its kind.
 */
package map.annotation

import com.mapbox.maps.ClickInteraction
import com.mapbox.maps.DragInteraction
import com.mapbox.maps.LongClickInteraction

/**
 * Builds the click, drag or long-click interaction of an annotation layer.
 */
class InteractionLambda(
    private val annotationManager: AnnotationManager,
    private val layer: Int
) : (Any?, Any?) -> Any? {

    override fun invoke(layerId: Any?, targets: Any?): Any? {
        val lId = layerId as String
        val ts = targets as Map<String, List<Annotation>>

        // 0 gives click, 1 gives drag with DragLambda 0 for updates and 1 for the end, and any
        // other value gives long-click; each passes LayerEventHandler the matching index 0, 1 or
        // 2.
        return when (layer) {
            0 -> ClickInteraction.layer(lId, null, null, LayerEventHandler(annotationManager, ts, 0))
            1 -> DragInteraction.layer(
                lId,
                null,
                LayerEventHandler(annotationManager, ts, 1),
                DragLambda(annotationManager, 0),
                DragLambda(annotationManager, 1),
            )
            else -> LongClickInteraction.layer(lId, null, null, LayerEventHandler(annotationManager, ts, 2))
        }
    }
}
