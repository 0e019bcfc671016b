/*
 * Reads grid settings from a raw attribute map and an optional style, and exposes them as computed
 * properties for the grid mapper. Size and decoration come from the style, while children, spacing
 * and orientation come from the attribute map. Every getter recomputes its value on each access.
 */
package com.valrenix.components.mappers

import io.reactivex.rxjava3.subjects.BehaviorSubject

import com.google.gson.Gson
import com.valrenix.components.dtos.StylePropsDTO
import com.valrenix.components.dtos.StyleRefDTO
import com.valrenix.components.dtos.ViewDTO
import com.valrenix.components.models.base.BoxColorDecorator
import com.valrenix.components.models.base.BoxDecorator
import com.valrenix.components.models.base.ComponentViewModel
import com.valrenix.components.models.base.CornerRadius
import com.valrenix.components.models.base.SpaceModelView
import com.valrenix.components.models.gridView.GridOrientation

internal class GridViewAttributes(
    private val attrs: Map<String, Any?>,
    private val parentState: BehaviorSubject<Map<String, Any?>>?,
    private val styles: List<StyleRefDTO>? = null,
    private val gridStyle: StylePropsDTO? = null
) {
    /**
     * These return null when there is no style, so the mapper falls back to the ViewDTO's values.
     */
    val width: Int? get() = this.gridStyle?.width
    val height: Int? get() = this.gridStyle?.height
    val margin: SpaceModelView? get() = this.gridStyle?.margin?.toMap()
    val padding: SpaceModelView? get() = this.gridStyle?.padding?.toMap()
    /**
     * A style decorator wins. Otherwise one active BoxColorDecorator is built from the style's
     * flat colour fields, which are all null when there is no style.
     */
    val decorator get() = this.gridStyle?.decorator?.toView(this.gridStyle) ?: BoxDecorator(
        active = BoxColorDecorator(
            borderColor = this.gridStyle?.borderColor,
            backgroundColor = this.gridStyle?.backgroundColor,
            borderWidth = this.gridStyle?.stroke,
            color = this.gridStyle?.color,
        ),
    )
    val cornerRadius get() = this.gridStyle?.cornerRadius?.toView() ?: CornerRadius()
    val children: List<ComponentViewModel>
        get() {
            // Each child map is serialized to JSON and parsed back as a ViewDTO, then mapped with
            // the same parent state and styles, so nested views share this grid's state. Every
            // read of children repeats this work.
            val items = if (this.attrs.containsKey("children")) {
                (this.attrs["children"] as List<Map<String, Any?>>).map {
                    Gson().fromJson(Gson().toJson(it), ViewDTO::class.java)
                        .toView(this.parentState, this.styles)
                }
            } else {
                emptyList()
            }

            return items
        }
    val scroll: Boolean get() = this.attrs["scroll"] == true
    /**
     * Values are cast to Double, and missing keys give 0.0.
     */
    val main_spacing: Double get() = if (this.attrs.containsKey("column_space")) this.attrs["column_space"] as Double else 0.0
    val cross_spacing: Double get() = if (this.attrs.containsKey("row_space")) this.attrs["row_space"] as Double else 0.0
    val cross_axis_count: Double get() = if (this.attrs.containsKey("column_count")) this.attrs["column_count"] as Double else 0.0
    /**
     * The string must name a GridOrientation constant exactly, because valueOf throws otherwise.
     */
    val main_axies: GridOrientation get() = if (this.attrs.containsKey("main_axies")) GridOrientation.valueOf(this.attrs["main_axies"] as String) else GridOrientation.vertical
}
