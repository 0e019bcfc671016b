/*
 * Maps a ViewDTO into a waiting component view model, choosing between a state-bound and a
 * stateless variant. toWaitingView inspects the raw "visibility" attribute. When it is a string
 * with a non-empty takeKeys result and a parent state subject exists, the state variant takes its
 * visibility from attrs.getStreamVisibility on that subject. Otherwise the stateless variant uses
 * attrs.visibility. Both builders share the same defaults: width -1, height -2, and spaceEmpty()
 * for a missing margin or padding.
 */
package com.valrenix.components.mappers

import io.reactivex.rxjava3.subjects.BehaviorSubject

import com.valrenix.components.dtos.ViewDTO
import com.valrenix.components.extensions.takeKeys
import com.valrenix.components.models.base.spaceEmpty
import com.valrenix.components.models.waiting.BaseWaitingComponentViewModel
import com.valrenix.components.models.waiting.StateWaitingComponentViewModel
import com.valrenix.components.models.waiting.StatelessWaitingComponentViewModel
/**
 * parentState is nullable here, so visibility stays null without a subject, although toWaitingView
 * only calls this with a non-null one.
 */
private fun createStateWaitingView(
    viewInformation: ViewDTO,
    attrs: WaitingAttributes,
    parentState: BehaviorSubject<Map<String, Any?>>?,
): BaseWaitingComponentViewModel =
    StateWaitingComponentViewModel(
        key = viewInformation.key,
        width = viewInformation.width ?: -1,
        height = viewInformation.height ?: -2,
        margin = viewInformation.margin?.toMap() ?: spaceEmpty(),
        padding = viewInformation.padding?.toMap() ?: spaceEmpty(),
        title = attrs.title,
        message = attrs.message,
        visibility = parentState?.let { attrs.getStreamVisibility(model = it) },
    )

private fun createStatelessWaitingView(
    viewInformation: ViewDTO,
    attrs: WaitingAttributes,
): BaseWaitingComponentViewModel =
    StatelessWaitingComponentViewModel(
        key = viewInformation.key,
        width = viewInformation.width ?: -1,
        height = viewInformation.height ?: -2,
        margin = viewInformation.margin?.toMap() ?: spaceEmpty(),
        padding = viewInformation.padding?.toMap() ?: spaceEmpty(),
        title = attrs.title,
        message = attrs.message,
        visibility = attrs.visibility,
    )

fun ViewDTO.toWaitingView(parentState: BehaviorSubject<Map<String, Any?>>?): BaseWaitingComponentViewModel {
    val attrs = WaitingAttributes(attributes = attributes)
    val visibility = attributes["visibility"]
    // A visibility that references state keys needs a state-bound view
    return if (visibility is String? && visibility?.takeKeys()?.isNotEmpty() == true && parentState != null) {
        createStateWaitingView(viewInformation = this, attrs = attrs, parentState = parentState)
    } else {
        createStatelessWaitingView(viewInformation = this, attrs = attrs)
    }
}
