/*
 * Builds the view model for a card expiration date edit text from a ViewDTO and optional style
 * references. The public extension picks the style whose ref matches styleRef and passes it into
 * the attributes object. createCardExpirationDateEditTextView then resolves each value in order:
 * attribute first, then the view's own field, then a default. The month, year and focus callbacks
 * share parentState: each one emits a new map built by updateStateMap from the subject's current
 * value. When parentState is null, the callbacks do nothing and the text and clear-focus streams
 * are not created.
 */
package com.valrenix.components.mappers

import io.reactivex.rxjava3.subjects.BehaviorSubject

import com.valrenix.components.dtos.StyleRefDTO
import com.valrenix.components.dtos.ViewDTO
import com.valrenix.components.extensions.takeKeys
import com.valrenix.components.extensions.updateStateMap
import com.valrenix.components.models.base.spaceEmpty
import com.valrenix.components.models.cardExpirationDateEditText.CardExpirationDateEditTextComponentViewModelModel
import com.valrenix.components.models.editText.BaseEditTextComponentViewModelModel
fun ViewDTO.toCardExpirationDateEditTextView(
    parentState: BehaviorSubject<Map<String, Any?>>?,
    styles: List<StyleRefDTO>? = null,
): BaseEditTextComponentViewModelModel {
    // Null when styles is null or no ref matches; on duplicate refs the first match wins.
    val propStyle = styles?.firstOrNull { it.ref == this.styleRef }?.props
    return createCardExpirationDateEditTextView(
        this,
        CardExpirationDateEditTextAttributes(this.attributes, propStyle, styles, events),
        parentState
    )
}

// - Logic

private fun createCardExpirationDateEditTextView(
    viewInformation: ViewDTO,
    attrs: CardExpirationDateEditTextAttributes,
    parentState: BehaviorSubject<Map<String, Any?>>?,
): CardExpirationDateEditTextComponentViewModelModel {
    val key = viewInformation.key
    // -1 and -2 are the layout's match-parent and wrap-content sizes
    val width = attrs.width ?: viewInformation.width ?: -1
    val height =
        attrs.height ?: viewInformation.height ?: -2
    val margin =
        attrs.margin ?: viewInformation.margin?.toMap() ?: spaceEmpty()
    val padding =
        attrs.padding ?: viewInformation.padding?.toMap() ?: spaceEmpty()
    // A missing weight becomes 0.
    val weight = attrs.weight?.toFloat() ?: 0.0f
    // Without events, both change callbacks stay null rather than becoming no-op lambdas.
    val onChangeMonth = viewInformation.events?.let { mapOnChangeMonth(it, parentState) }
    val onChangeYear = viewInformation.events?.let { mapOnChangeYear(it, parentState) }
    val hint = attrs.hint
    // The static attrs.text is used only when there is no parentState or streamText yields null.
    val text = parentState?.let { attrs.streamText(it) } ?: attrs.text
    val textStyle = attrs.textStyle
    val hintStyle = attrs.hintStyle
    val decorator = attrs.decorator
    val cornerRadius = attrs.getCornerRadius()
    val label = attrs.label
    val errorComponent = attrs.errorComponent
    val onFocusChange = viewInformation.events?.let { mapOnFocusChange(it, parentState) }
    // Null whenever parentState is null.
    val clearFocus = parentState?.let { attrs.streamClearFocus(it) }

    return CardExpirationDateEditTextComponentViewModelModel(
        key = key,
        width = width,
        height = height,
        margin = margin,
        padding = padding,
        weight = weight,
        hint = hint,
        hintStyle = hintStyle,
        style = textStyle,
        decorator = decorator,
        cornerRadius = cornerRadius,
        label = label,
        errorComponent = errorComponent,
        onChangeMonth = onChangeMonth,
        onChangeYear = onChangeYear,
        clearFocus = clearFocus,
        onFocusChange = onFocusChange,
        text = text
    )
}

private fun mapOnChangeMonth(onChange: Map<String, *>, parentState: BehaviorSubject<Map<String, Any?>>?): (String?) -> Unit {
    // The events map is read each time the callback runs, not when it is built.
    return { month ->
        if (onChange.containsKey("change_month")) {
            // The entry must be a non-null String, or the cast throws inside the callback.
            val onChangeStyle = onChange["change_month"] as String
            val key = onChangeStyle.takeKeys()
            if (key.isNotEmpty()) {
                if (parentState != null) {
                    // Reads the subject's latest value, so updates made by other callbacks in
                    // between are kept.
                    parentState.onNext(updateStateMap(parentState.value, key, month))
                }
            }
        }
    }
}

private fun mapOnChangeYear(onChange: Map<String, *>, parentState: BehaviorSubject<Map<String, Any?>>?): (String?) -> Unit {
    return { year ->
        if (onChange.containsKey("change_year")) {
            // Same cast rule as the month callback, for "change_year".
            val onChangeStyle = onChange["change_year"] as String
            val key = onChangeStyle.takeKeys()
            if (key.isNotEmpty()) {
                if (parentState != null) {
                    parentState.onNext(updateStateMap(parentState.value, key, year))
                }
            }
        }
    }
}

private fun mapOnFocusChange(onChange: Map<String, *>, parentState: BehaviorSubject<Map<String, Any?>>?): () -> Unit {
    return {
        if (onChange.containsKey("on_focused")) {
            // Expected to hold a list of maps, each with a "key" string and a "value" boolean.
            val onChangeStyle = onChange["on_focused"] as List<Map<String, *>?>?
            onChangeStyle?.forEach { item ->
                val activeLineColorKey =
                    item?.get("key") as String? ?: ""
                val key = activeLineColorKey.takeKeys()
                // A missing value is written to state as null.
                val value = item?.get("value") as Boolean?
                if (key.isNotEmpty()) {
                    if (parentState != null) {
                        // One emission per list item, in list order; each emission builds on the
                        // previous one through parentState.value.
                        parentState.onNext(updateStateMap(parentState.value, key, value))
                    }
                }
            }
        }
    }
}
