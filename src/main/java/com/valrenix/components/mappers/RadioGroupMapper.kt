/*
 * Picks one of two radio group view models for a parsed view. The stateful one's visibility
 * follows the parent state stream, and the stateless one has fixed visibility. Both use the same
 * sizing defaults and read children, selection, orientation and radio position from one
 * RadioGroupAttributes built before the choice.
 */
package com.valrenix.components.mappers

import io.reactivex.rxjava3.subjects.BehaviorSubject

import com.valrenix.components.dtos.ViewDTO
import com.valrenix.components.extensions.takeKeys
import com.valrenix.components.models.base.spaceEmpty
import com.valrenix.components.models.radioGroup.BaseRadioGroupComponentViewModel
import com.valrenix.components.models.radioGroup.StateRadioGroupComponentViewModel
import com.valrenix.components.models.radioGroup.StatelessRadioGroupComponentViewModel
private const val VERTICAL_PARAM = "vertical"

private fun createContainerView(
    viewInformation: ViewDTO,
    attrs: RadioGroupAttributes,
): BaseRadioGroupComponentViewModel {

    return StatelessRadioGroupComponentViewModel(
        key = viewInformation.key,
        width = viewInformation.width ?: -1,
        height = viewInformation.height ?: -2,
        margin = viewInformation.margin?.toMap() ?: spaceEmpty(),
        padding = viewInformation.padding?.toMap() ?: spaceEmpty(),
        children = attrs.children,
        keySelected = attrs.keySelected,
        visibility = attrs.visibility,
        orientation = attrs.orientation,
        radioPosition = attrs.radioPosition,
    )
}

/**
 * The visibility here is never null, because the caller only comes here when the visibility string
 * yields keys, which is exactly when getStreamVisibility returns a stream.
 */
private fun createContainerViewWithState(
    viewInformation: ViewDTO,
    attrs: RadioGroupAttributes,
    parentState: BehaviorSubject<Map<String, Any?>>,
): BaseRadioGroupComponentViewModel {

    return StateRadioGroupComponentViewModel(
        key = viewInformation.key,
        width = viewInformation.width ?: -1,
        height = viewInformation.height ?: -2,
        margin = viewInformation.margin?.toMap() ?: spaceEmpty(),
        padding = viewInformation.padding?.toMap() ?: spaceEmpty(),
        visibility = attrs.getStreamVisibility(parentState),
        radioPosition = attrs.radioPosition,
        keySelected = attrs.keySelected,
        children = attrs.children,
        orientation = attrs.orientation,
    )
}

fun ViewDTO.toRadioGroupView(
    parentState: BehaviorSubject<Map<String, Any?>>?
): BaseRadioGroupComponentViewModel {
    val attrs = RadioGroupAttributes(attributes, parentState)
    val visibility = attributes["visibility"] as? String
    if (visibility != null) {
        val keys = takeKeys(visibility)
        // Both conditions are needed. For example, with keys but no parent state the stateless
        // model is used, and its visibility getter reports true for the String value.
        if (keys.isNotEmpty() && parentState != null) {
            return createContainerViewWithState(this, attrs, parentState)
        }
    }
    return createContainerView(this, attrs)
}
