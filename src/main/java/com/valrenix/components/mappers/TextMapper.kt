/*
 * Builds a text view model from a ViewDTO and chooses between a fixed-text model and a state-bound
 * one. toTextView resolves the referenced style, wraps it with the attributes in TextAttributes,
 * and checks the text for placeholder keys. The streaming model is built only when keys exist and
 * a parent state subject is supplied. In every other case the static model is built.
 */
package com.valrenix.components.mappers

import io.reactivex.rxjava3.subjects.BehaviorSubject

import com.valrenix.components.dtos.StyleRefDTO
import com.valrenix.components.dtos.ViewDTO
import com.valrenix.components.extensions.takeKeys
import com.valrenix.components.models.base.spaceEmpty
import com.valrenix.components.models.text.BaseTextComponentViewModelModel
import com.valrenix.components.models.text.StateTextComponentViewModelModel
import com.valrenix.components.models.text.StatelessTextComponentViewModelModel
/**
 * Size comes first from the style, then from the DTO, then falls back to -1 for width or -2 for
 * height; weight defaults to 0.
 */
private fun createTextView(
    viewInformation: ViewDTO,
    attrs: TextAttributes,
): StatelessTextComponentViewModelModel =
    StatelessTextComponentViewModelModel(
        key = viewInformation.key,
        width = attrs.width ?: viewInformation.width ?: -1,
        height = attrs.height ?: viewInformation.height ?: -2,
        weight = attrs.weight?.toFloat() ?: 0f,
        margin = viewInformation.margin?.let { it.toMap() } ?: spaceEmpty(),
        padding = viewInformation.padding?.let { it.toMap() } ?: spaceEmpty(),
        decorator = attrs.decorator,
        cornerRadius = attrs.cornerRadius,
        textAlign =
            attrs.textAlign,
        style =
            attrs.textStyle,
        text = attrs.text,
    )

/**
 * Differs from createTextView in two ways: width falls back to -2 instead of -1, and the text is a
 * stream from streamText(parentState) rather than a fixed string.
 */
private fun createTextViewWithState(
    viewInformation: ViewDTO,
    attrs: TextAttributes,
    parentState: BehaviorSubject<Map<String, Any?>>,
): BaseTextComponentViewModelModel {
    return StateTextComponentViewModelModel(
        key = viewInformation.key,
        width = attrs.width ?: viewInformation.width ?: -2,
        height = attrs.height ?: viewInformation.height ?: -2,
        weight = attrs.weight?.toFloat() ?: 0f,
        margin = viewInformation.margin?.let { it.toMap() } ?: spaceEmpty(),
        padding = viewInformation.padding?.let { it.toMap() } ?: spaceEmpty(),
        decorator = attrs.decorator,
        cornerRadius =
            attrs.cornerRadius,
        textAlign =
            attrs.textAlign,
        style =
            attrs.textStyle,
        streamText = attrs.streamText(parentState),
    )
}

internal fun ViewDTO.toTextView(
    parentState: BehaviorSubject<Map<String, Any?>>?,
    styles: List<StyleRefDTO>? = null,
): BaseTextComponentViewModelModel {
    // Takes the first style whose ref matches styleRef; with no match or null styles, the
    // TextAttributes defaults apply.
    val style = styles?.find { it.ref == styleRef }?.props
    val attrs = TextAttributes(attributes, style)

    // A missing or null text builds the static model with empty text; a non-String value makes the
    // cast throw.
    val text = attributes["text"] as String? ?: return createTextView(this, attrs)

    val isDynamic = text.takeKeys().isNotEmpty()

    // For example, "Total ${amount}" with a null parentState falls through to the static model and
    // shows the placeholder literally.
    if (isDynamic && parentState != null) {
        return createTextViewWithState(this, attrs, parentState)
    }

    return createTextView(this, attrs)
}
