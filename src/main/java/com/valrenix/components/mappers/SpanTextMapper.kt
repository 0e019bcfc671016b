/*
 * Maps a span-text ViewDTO to a stateless span-text view model. toSpanTextView wraps the DTO's
 * attributes and styles in SpanTextAttributes, then createStatelessSpanTextView copies the key,
 * size, spacing, alignment and text list into the model.
 */
package com.valrenix.components.mappers

import io.reactivex.rxjava3.subjects.BehaviorSubject

import com.valrenix.components.dtos.StyleRefDTO
import com.valrenix.components.dtos.ViewDTO
import com.valrenix.components.models.base.spaceEmpty
import com.valrenix.components.models.spanText.BaseSpanTextComponentViewModelModel
import com.valrenix.components.models.spanText.StatelessSpanTextComponentViewModelModel
/**
 * Width falls back to -1 and height to -2 when the DTO omits them. A missing margin or padding
 * becomes spaceEmpty().
 */
private fun createStatelessSpanTextView(
    viewInformation: ViewDTO,
    attrs: SpanTextAttributes,
): StatelessSpanTextComponentViewModelModel =
    StatelessSpanTextComponentViewModelModel(
        key = viewInformation.key,
        width = viewInformation.width ?: -1,
        height = viewInformation.height ?: -2,
        margin = viewInformation.margin?.let { it.toMap() } ?: spaceEmpty(),
        padding = viewInformation.padding?.let { it.toMap() } ?: spaceEmpty(),
        textAlign =
            attrs.textAlign,
        textList = attrs.textList,
    )

/**
 * The result is always the stateless variant, whatever parentState holds.
 */
internal fun ViewDTO.toSpanTextView(
    parentState: BehaviorSubject<Map<String, Any?>>?,
    styles: List<StyleRefDTO>? = null,
): BaseSpanTextComponentViewModelModel {
    val attrs = SpanTextAttributes(attributes, styles)

    return createStatelessSpanTextView(this, attrs)
}
