/*
 * Packs many one-argument functions into one class: the integer fixed at construction selects
 * which branch of invoke runs on every call. Each branch casts the argument, then returns a
 * derived value (visibility, pin or seen state, an index, a hex string, a threshold check) or acts
 * on it (pausing, resuming or resetting each layer container of a map, enabling a JSON config).
 * Branches that do not return early fall through to Unit. An argument of the wrong type throws
 * ClassCastException at the cast.
 */
package map.annotation

import android.view.View
import com.fentavio.peltedor.data.managers.product.STRProductItem
import descriptors.AliasDescriptor
import json.JsonConfig
import kotlin.jvm.internal.Lambda
import queue.QueueItem
import queue.QueueState
import source.GeoJsonSourceBuilder
import story.StoryGroup
import story.StoryItem
import types.TypeRef
import app.ui.LayerContainer
import ui.LayerView

class AnnotationLambda(
    arity: Int,
    private val ITEM: Int,
) : Lambda<Any?>(arity), (Any?) -> Any? {

    /**
     * The descriptor is not read; this instance always runs branch 15, which returns null for a
     * TypeRef.
     */
    constructor(descriptor: AliasDescriptor) : this(1, 15)

    /**
     * Shared instances, each with arity 1 and the branch number in its name.
     */
    companion object {
        val ITEM_3 = AnnotationLambda(1, 3)
        val ITEM_4 = AnnotationLambda(1, 4)
        val ITEM_5 = AnnotationLambda(1, 5)
        val ITEM_6 = AnnotationLambda(1, 6)
        val ITEM_7 = AnnotationLambda(1, 7)
        val ITEM_8 = AnnotationLambda(1, 8)
        val ITEM_9 = AnnotationLambda(1, 9)
        val ITEM_11 = AnnotationLambda(1, 11)
        val ITEM_12 = AnnotationLambda(1, 12)
        val ITEM_13 = AnnotationLambda(1, 13)
        val ITEM_14 = AnnotationLambda(1, 14)
        val ITEM_16 = AnnotationLambda(1, 16)
        val ITEM_17 = AnnotationLambda(1, 17)
        val ITEM_18 = AnnotationLambda(1, 18)
        val ITEM_19 = AnnotationLambda(1, 19)
        val ITEM_20 = AnnotationLambda(1, 20)
        val ITEM_21 = AnnotationLambda(1, 21)
        val ITEM_22 = AnnotationLambda(1, 22)
        val ITEM_23 = AnnotationLambda(1, 23)
        val ITEM_24 = AnnotationLambda(1, 24)
        val ITEM_25 = AnnotationLambda(1, 25)
        val ITEM_26 = AnnotationLambda(1, 26)
        val ITEM_27 = AnnotationLambda(1, 27)
        val ITEM_28 = AnnotationLambda(1, 28)
        val ITEM_29 = AnnotationLambda(1, 29)
    }

    /**
     * The result depends only on ITEM and the argument; no state is kept between calls.
     */
    override fun invoke(value: Any?): Any? {
        when(ITEM) {
            0 -> {
                value as GeoJsonSourceBuilder
            }
            1 -> {
                value as GeoJsonSourceBuilder
            }
            2 -> {
                (value ?: throw NullPointerException("<name for destructuring parameter 0>"))
                throw ClassCastException()
            }
            3 -> {
                return !((value as StoryItem).isVisible)
            }
            4 -> {
                return !(((value as StoryItem)).isVisible)
            }
            5 -> {
                value as STRProductItem
            }
            6 -> {
                // The argument is first cast to View, so a non-View throws instead of yielding
                // false.
                return value as View is LayerView
            }
            7 -> {
                value as Map<*, *>
                // The map's keys are ignored; each value must be a LayerContainer or the loop
                // throws ClassCastException.
                for (any in (value as Map<*, LayerContainer>).values) {
                    (any as LayerContainer).pause()
                }
            }
            8 -> {
                for (layerContainer in (value as Map<*, LayerContainer>).values) {
                    layerContainer.resume()
                }
            }
            9 -> {
                for (layerContainer in (value as Map<*, LayerContainer>).values) {
                    layerContainer.reset()
                }
            }
            10 -> {
                // Example: 0.5 gives true and 0.49 gives false; integers are converted first, so 1
                // gives true.
                return (value as Number).toFloat() >= 0.5f
            }
            11 -> {
                (value as List<*>)
            }
            12 -> {
                (value as List<*>)
            }
            13 -> {
                // Only the low byte is kept, and the formatter treats it as unsigned: 10 gives
                // "0a", 255 becomes byte -1 and gives "ff", 256 becomes 0 and gives "00".
                return String.format("%02x", (value as Number).toByte())
            }
            14 -> {
                (value as JsonConfig).enabled = true
            }
            15 -> {
                value as TypeRef
                return null
            }
            16 -> {
                (value as JsonConfig).enabled = true
            }
            17 -> {
                // True only when the item's state is QueueState.InQueue.
                return (value as QueueItem).state == QueueState.InQueue
            }
            18 -> {
                (value as JsonConfig).enabled = true
            }
            19 -> {
                (value as JsonConfig).enabled = true
            }
            20 -> {
                return !((value as StoryGroup).pinned)
            }
            21 -> {
                // True only for a group that is both unpinned and seen.
                return !((value as StoryGroup).pinned) && (value as StoryGroup).seen
            }
            22 -> {
                return (value as StoryGroup).index
            }
            23 -> {
                (value as JsonConfig).enabled = true
            }
            24 -> {
                (value as JsonConfig).enabled = true
            }
            25 -> {
                value as Boolean
            }
            26 -> {
                return !((value as StoryItem).isVisible)
            }
            27 -> {
                return !(((value as StoryItem)).isVisible)
            }
            28 -> {
                (value as List<*>)
            }
            else -> {
                // Any ITEM above 28 lands here and pauses every container, the same as branch 7.
                for (layerContainer in (value as Map<*, LayerContainer>).values) {
                    layerContainer.pause()
                }
            }
        }
        // Result for every branch that only casts or acts on its argument.
        return Unit
    }

}
