/*
 * Builds the view model for a card number edit text from a ViewDTO and wires its callbacks to a
 * shared parent state. The public entry point picks the view's style, wraps everything in
 * CardNumberEditTextAttributes and hands off to createCardNumberEditTextView. Each callback is a
 * lambda that reads the subject's current map, applies updateStateMap at a configured key path and
 * pushes the result with onNext. A callback does nothing when its config key is missing, its path
 * is empty or parentState is null.
 */
package com.valrenix.components.mappers

import io.reactivex.rxjava3.subjects.BehaviorSubject

import android.view.ViewGroup
import com.valrenix.components.dtos.StyleRefDTO
import com.valrenix.components.dtos.ViewDTO
import com.valrenix.components.extensions.takeKeys
import com.valrenix.components.extensions.updateStateMap
import com.valrenix.components.models.base.spaceEmpty
import com.valrenix.components.models.cardNumberEditText.CardInformation
import com.valrenix.components.models.cardNumberEditText.CardNumberEditTextComponentViewModelModel
import com.valrenix.components.models.editText.BaseEditTextComponentViewModelModel
internal fun ViewDTO.toCardNumberEditTextView(
    parentState: BehaviorSubject<Map<String, Any?>>?,
    styles: List<StyleRefDTO>? = null
): BaseEditTextComponentViewModelModel {
    // The style is the first StyleRefDTO whose ref equals this view's styleRef; it is null when
    // styles is null or nothing matches.
    return createCardNumberEditTextView(
        this,
        CardNumberEditTextAttributes(this.attributes, styles?.find { it.ref == this.styleRef }?.props, styles, this.events),
        parentState
    )
}

private fun createCardNumberEditTextView(
    viewInformation: ViewDTO,
    attrs: CardNumberEditTextAttributes,
    parentState: BehaviorSubject<Map<String, Any?>>?
): CardNumberEditTextComponentViewModelModel {
    val viewKey = viewInformation.key
    // Each size falls back from attribute to view field to default: with neither width set, the
    // width becomes MATCH_PARENT.
    return CardNumberEditTextComponentViewModelModel(
        key = viewKey,
        width = attrs.width ?: viewInformation.width ?: ViewGroup.LayoutParams.MATCH_PARENT,
        height = attrs.height ?: viewInformation.height ?: ViewGroup.LayoutParams.WRAP_CONTENT,
        margin = attrs.margin ?: viewInformation.margin?.toMap() ?: spaceEmpty(),
        padding = attrs.padding ?: viewInformation.padding?.toMap() ?: spaceEmpty(),
        onChangeText = viewInformation.events?.let { mapOnChange(it, parentState) },
        onChangeRegex = viewInformation.events?.let { mapOnRegexChange(it, parentState) },
        onFocusChange = viewInformation.events?.let { mapOnFocusChange(it, parentState) },
        hint = attrs.hint,
        text = parentState?.let { attrs.streamText(it) } ?: attrs.text,
        style = attrs.textStyle,
        hintStyle = attrs.hintStyle,
        decorator = attrs.decorator,
        cornerRadius = attrs.cornerRadius,
        label = attrs.label,
        errorComponent = attrs.errorComponent,
        clearFocus = parentState?.let {
            // With no parent state there is no clear-focus stream, and text falls back to the
            // static attribute.
            attrs.streamClearFocus(it)
        },
        onChangeCardNumber = mapOnCardIinChange(attrs.attributes, parentState),
    )
}

// Writes the changed text into the parent state under the key path of the "change" event.
private fun mapOnChange(onChange: Map<String, Any?>, parentState: BehaviorSubject<Map<String, Any?>>?): (String?) -> Unit = {
    if (onChange.containsKey("change")) {
        // The config value must be a String; any other value, null included, makes the cast throw
        // when the lambda runs.
        val path = (onChange["change"] as String).takeKeys()
        if (path.isNotEmpty()) {
            // A new map built from the current value is emitted, so every subscriber sees the
            // written text.
            parentState?.let { state -> state.onNext(state.value.updateStateMap(path, it)) }
        }
    }
}

// Writes the card information into the parent state under the key path stored in "card_iin_key".
private fun mapOnCardIinChange(attrs: Map<String, Any?>, parentState: BehaviorSubject<Map<String, Any?>>?): (CardInformation?) -> Unit = {
    if (attrs.containsKey("card_iin_key")) {
        // The key path comes from component attributes, not events, so this callback is created
        // even when the view has no events.
        val path = (attrs["card_iin_key"] as String).takeKeys()
        if (path.isNotEmpty()) {
            parentState?.let { state -> state.onNext(state.value.updateStateMap(path, it)) }
        }
    }
}

// Applies every configured key/value pair of the "on_focused" event to the parent state.
private fun mapOnFocusChange(onChange: Map<String, Any?>, parentState: BehaviorSubject<Map<String, Any?>>?): () -> Unit = {
    if (onChange.containsKey("on_focused")) {
        // The cast is unchecked, so a wrongly shaped list fails only when its entries are read.
        val events = onChange["on_focused"] as List<Map<String, Any?>?>?
        events?.forEach { event ->
            val path = (event?.get("key") as String? ?: "").takeKeys()
            val value = event?.get("value") as Boolean?
            if (path.isNotEmpty()) {
                // Each entry emits its own state update, so two entries cause two emissions, in
                // list order.
                parentState?.let { state -> state.onNext(state.value.updateStateMap(path, value)) }
            }
        }
    }
}

// Writes the text into the parent state under the key path of the "regex" event.
private fun mapOnRegexChange(onChange: Map<String, Any?>, parentState: BehaviorSubject<Map<String, Any?>>?): (String?) -> Unit = {
    if (onChange.containsKey("regex")) {
        val path = (onChange["regex"] as String).takeKeys()
        if (path.isNotEmpty()) {
            // Uses the same update path as the change handler but is keyed by the regex event.
            parentState?.let { state -> state.onNext(state.value.updateStateMap(path, it)) }
        }
    }
}
