/*
 * Maps a ViewDTO into a stateless grid view model. toGridView picks the first style that matches
 * the view's styleRef and wraps it with the attributes in GridViewAttributes. createGridView then
 * reads each property once to build the model. The parent state reaches only the child views.
 */
package com.valrenix.components.mappers

import io.reactivex.rxjava3.subjects.BehaviorSubject

import com.valrenix.components.dtos.StyleRefDTO
import com.valrenix.components.dtos.ViewDTO
import com.valrenix.components.models.base.spaceEmpty
import com.valrenix.components.models.gridView.BaseGridViewComponentViewModel
import com.valrenix.components.models.gridView.StatelessGridViewModelModel

private fun createGridView(
    viewInformation: ViewDTO,
    attrs: GridViewAttributes,
): StatelessGridViewModelModel {
    val key = viewInformation.key
    // The style's size wins over the ViewDTO's own value, with -1 and -2 as the final fallbacks.
    val width = attrs.width ?: viewInformation.width ?: -1
    val height = attrs.height ?: viewInformation.height ?: -2
    val margin = attrs.margin ?: viewInformation.margin?.toMap() ?: spaceEmpty()
    val padding = attrs.padding ?: viewInformation.padding?.toMap() ?: spaceEmpty()
    val decorator = attrs.decorator
    val cornerRadius = attrs.cornerRadius
    // Reading children here triggers the recursive mapping of every child view.
    val children = attrs.children
    val mainAxies = attrs.main_axies
    // column_count is passed on as a Double, without rounding.
    val crossAxisCount = attrs.cross_axis_count
    val mainSpacing = attrs.main_spacing
    val crossSpacing = attrs.cross_spacing

    return StatelessGridViewModelModel(
        key = key,
        width = width,
        height = height,
        margin = margin,
        padding = padding,
        decorator = decorator,
        cornerRadius = cornerRadius,
        children = children,
        main_axies = mainAxies,
        cross_spacing = crossSpacing,
        cross_axis_count = crossAxisCount,
        main_spacing = mainSpacing
    )
}

fun ViewDTO.toGridView(
    parentState: BehaviorSubject<Map<String, Any?>>?,
    styles: List<StyleRefDTO>? = null,
): BaseGridViewComponentViewModel {
    val styleProps = styles?.filter { it.ref == this.styleRef }?.firstOrNull()?.props;
    val attrs = GridViewAttributes(this.attributes, parentState, styles, styleProps)

    return createGridView(this, attrs)
}
