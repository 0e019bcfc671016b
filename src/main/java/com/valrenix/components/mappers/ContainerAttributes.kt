/*
 * Reads a container's raw attribute map and its resolved style props, and turns them into typed
 * layout values for the container mappers. Orientation is fixed once at construction. Every other
 * value is a getter that is recomputed on each read, so the children are parsed again each time
 * they are accessed. Style props supply sizes, spacing, decorator and corners, and parentState and
 * styles are handed down to each child.
 */
package com.valrenix.components.mappers

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

import com.google.gson.Gson
import com.valrenix.components.dtos.StylePropsDTO
import com.valrenix.components.dtos.StyleRefDTO
import com.valrenix.components.dtos.ViewDTO
import com.valrenix.components.extensions.getStateValue
import com.valrenix.components.extensions.takeKeys
import com.valrenix.components.extensions.toDpDimension
import com.valrenix.components.models.base.BoxColorDecorator
import com.valrenix.components.models.base.BoxDecorator
import com.valrenix.components.models.base.ComponentViewModel
import com.valrenix.components.models.base.CornerRadius
import com.valrenix.components.models.base.SpaceModelView
import com.valrenix.components.models.container.ContainerGravity
import com.valrenix.components.models.container.ContainerOrientation
import com.valrenix.payments.base.extensions.orZero

internal class ContainerAttributes(
    private val attributes: Map<String, Any?>,
    private val parentState: BehaviorSubject<Map<String, Any?>>?,
    private val styles: List<StyleRefDTO>? = null,
    private val containerStyle: StylePropsDTO? = null,
    private val containerOrientation: ContainerOrientation? = null
) {
    val scroll: Boolean
        get() = attributes["scroll"] == true
    /**
     * An orientation passed to the constructor wins; otherwise the attribute is read, and a
     * missing or unrecognised value such as "grid" gives vertical.
     */
    val orientation: ContainerOrientation =
        containerOrientation ?: if (attributes.containsKey("orientation")) {
            when (attributes["orientation"]) {
                "stack" -> ContainerOrientation.stack
                "horizontal" -> ContainerOrientation.horizontal
                "vertical" -> ContainerOrientation.vertical
                else -> ContainerOrientation.vertical
            }
        } else ContainerOrientation.vertical

    val margin: SpaceModelView?
        get() = containerStyle?.margin?.toMap()
    val padding: SpaceModelView?
        get() = containerStyle?.padding?.toMap()
    /**
     * A decorator in the style is mapped through DecoratorMapper. Without one, the style's colors
     * and its stroke, converted to dp, form a single active-state decorator, whose fields are all
     * null when there is no style.
     */
    val decorator: BoxDecorator
        get() = containerStyle?.decorator?.toView(containerStyle)
            ?: BoxColorDecorator(
                borderColor = containerStyle?.borderColor,
                backgroundColor = containerStyle?.backgroundColor,
                color = containerStyle?.color,
                borderWidth = containerStyle?.stroke?.toDpDimension()
            ).let { BoxDecorator(active = it) }

    val cornerRadius: CornerRadius
        get() = containerStyle?.cornerRadius?.toView() ?: CornerRadius()
    val height: Int?
        get() = containerStyle?.height?.toDpDimension()
    val width: Int?
        get() = containerStyle?.width?.toDpDimension()
    /**
     * The attribute value must be a Double, so 2.0 gives 2; an absent or null attribute falls back
     * to the style weight.
     */
    val weight: Int?
        get() = attributes["weight"]?.let {
            (it as Double).toInt()
        } ?: containerStyle?.weight

    /**
     * Gravity depends on the constructor orientation, not the derived one. No orientation gives
     * left, vertical reads align_y and defaults to top, and any other orientation reads align_x
     * and defaults to left, with the string looked up by enum name.
     */
    val gravity: ContainerGravity
        get() = when {
            containerOrientation == null -> null
            containerOrientation == ContainerOrientation.vertical -> (attributes["align_y"] as String? ?: "top")
                .let { ContainerGravity.valueOf(it) }

            else -> (attributes["align_x"] as String? ?: "left").let { ContainerGravity.valueOf(it) }
        } ?: ContainerGravity.left

    /**
     * The attribute must be a Double or absent; 8.0 gives 8, and an absent value goes through
     * orZero.
     */
    val space: Int
        get() = attributes["space"].let {
            (it as Double?)?.toInt().orZero()
        }
    /**
     * Only a Boolean value is used here; a key string, which getStreamVisibility handles, or any
     * other value leaves the container visible.
     */
    val visibility: Boolean
        get() = if (attributes.containsKey("visibility") &&
            attributes["visibility"] is Boolean
        ) {
            attributes["visibility"] as Boolean
        } else {
            true
        }

    // Visibility follows the boolean stored in the parent state under the first key of the attribute.
    fun getStreamVisibility(model: BehaviorSubject<Map<String, Any?>>): Observable<Boolean>? =
        if (attributes.containsKey("visibility")) {
            val keys = (attributes["visibility"] as String).takeKeys()
            if (keys.isNotEmpty()) {
                // Each state emission maps to the value under the first key, and a missing or null
                // value hides the container.
                model.map({ state ->
                    state.getStateValue(keys.first()) as Boolean? ?: false
                })
            } else {
                null
            }
        } else {
            null
        }

    val children: List<ComponentViewModel>
        get() = if (attributes.containsKey("children")) {
            val childes = attributes["children"] as List<Map<String, Any?>>
            // Each child map is written to JSON and parsed back as a ViewDTO, then mapped with the
            // same parent state and style list.
            childes.map { child ->
                Gson().fromJson(
                    Gson().toJson(child),
                    ViewDTO::class.java
                ).toView(parentState, styles = styles)
            }
        } else emptyList()
}
