/*
 * Turns a ViewDTO into one of three container view models. toContainerView finds the style whose
 * ref matches styleRef, wraps the attributes in ContainerAttributes, and then picks a builder:
 * state-bound visibility comes first, then non-stack containers, and stack containers last. All
 * builders share the same size rules. A style value beats the DTO value, width then defaults to
 * MATCH_PARENT and height to WRAP_CONTENT, and margin and padding default to spaceEmpty.
 */
package com.valrenix.components.mappers

import io.reactivex.rxjava3.subjects.BehaviorSubject

import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import com.valrenix.components.dtos.StyleRefDTO
import com.valrenix.components.dtos.ViewDTO
import com.valrenix.components.extensions.takeKeys
import com.valrenix.components.models.base.spaceEmpty
import com.valrenix.components.models.container.BaseContainerComponentViewModel
import com.valrenix.components.models.container.ContainerOrientation
import com.valrenix.components.models.container.StateContainerComponentViewModel
import com.valrenix.components.models.container.StatelessContainerComponentViewModel
import com.valrenix.components.models.container.StatelessContainerStackComponentViewModel
/**
 * Weight comes only from the attributes or the style and is converted to a float, with 0 when
 * neither has one; visibility is the fixed Boolean from the attributes.
 */
private fun createContainerView(
    viewInformation: ViewDTO,
    attrs: ContainerAttributes
): BaseContainerComponentViewModel = StatelessContainerComponentViewModel(
    key = viewInformation.key,
    width = attrs.width ?: viewInformation.width ?: MATCH_PARENT,
    height = attrs.height ?: viewInformation.height ?: WRAP_CONTENT,
    margin = attrs.margin
        ?: viewInformation.margin?.toMap()
        ?: spaceEmpty(),
    padding = attrs.padding
        ?: viewInformation.padding?.toMap()
        ?: spaceEmpty(),
    weight = attrs.weight?.toFloat() ?: 0f,
    orientation = attrs.orientation,
    decorator = attrs.decorator,
    cornerRadius = attrs.cornerRadius,
    children = attrs.children,
    gravity = attrs.gravity,
    visibility = attrs.visibility,
    space = attrs.space,
    scroll = attrs.scroll
)

/**
 * Takes the same values as the stateless builder, except that visibility is an Observable derived
 * from parentState, so the container shows or hides as the state changes.
 */
private fun createContainerViewWithState(
    viewInformation: ViewDTO,
    attrs: ContainerAttributes,
    parentState: BehaviorSubject<Map<String, Any?>>
): BaseContainerComponentViewModel = StateContainerComponentViewModel(
    key = viewInformation.key,
    width = attrs.width ?: viewInformation.width ?: MATCH_PARENT,
    height = attrs.height ?: viewInformation.height ?: WRAP_CONTENT,
    margin = attrs.margin
        ?: viewInformation.margin?.toMap()
        ?: spaceEmpty(),
    padding = attrs.padding
        ?: viewInformation.padding?.toMap()
        ?: spaceEmpty(),
    weight = attrs.weight?.toFloat() ?: 0f,
    orientation = attrs.orientation,
    decorator = attrs.decorator,
    cornerRadius = attrs.cornerRadius,
    children = attrs.children,
    gravity = attrs.gravity,
    visibility = attrs.getStreamVisibility(parentState),
    space = attrs.space,
    scroll = attrs.scroll
)

/**
 * Orientation is forced to stack and no weight is passed, unlike the other two builders.
 */
private fun createContainerStack(
    viewInformation: ViewDTO,
    attrs: ContainerAttributes
): BaseContainerComponentViewModel = StatelessContainerStackComponentViewModel(
    key = viewInformation.key,
    width = attrs.width ?: viewInformation.width ?: MATCH_PARENT,
    height = attrs.height ?: viewInformation.height ?: WRAP_CONTENT,
    margin = attrs.margin
        ?: viewInformation.margin?.toMap()
        ?: spaceEmpty(),
    padding = attrs.padding
        ?: viewInformation.padding?.toMap()
        ?: spaceEmpty(),
    orientation = ContainerOrientation.stack,
    decorator = attrs.decorator,
    cornerRadius = attrs.cornerRadius,
    children = attrs.children,
    gravity = attrs.gravity,
    visibility = attrs.visibility,
    space = attrs.space,
    scroll = attrs.scroll
)

internal fun ViewDTO.toContainerView(
    parentState: BehaviorSubject<Map<String, Any?>>?,
    styles: List<StyleRefDTO>? = null,
    orientation: ContainerOrientation? = null
): BaseContainerComponentViewModel {
    // When styles is null or no style ref matches, containerStyle is null, and every style-derived
    // value falls through to the DTO value or the defaults.
    val containerStyle = styles?.firstOrNull { it.ref == styleRef }?.props
    val containerAttrs = ContainerAttributes(
        attributes = attributes,
        parentState = parentState,
        styles = styles,
        containerStyle = containerStyle,
        containerOrientation = orientation
    )
    return when {
        // This branch is checked before orientation. A stack container whose visibility is a key
        // string and that has a parent state still gets the state builder, with stack as its
        // orientation.
        attributes["visibility"] is String &&
            (attributes["visibility"] as String).takeKeys().isNotEmpty() &&
            parentState != null ->
            createContainerViewWithState(this, containerAttrs, parentState)

        // Orientation here is the derived one, so an explicit orientation argument overrides the
        // attribute.
        containerAttrs.orientation != ContainerOrientation.stack ->
            createContainerView(this, containerAttrs)

        else -> createContainerStack(this, containerAttrs)
    }
}

private const val STACK_PARAM = "stack"
private const val VERTICAL_PARAM = "vertical"
private const val HORIZONTAL_PARAM = "horizontal"
