/*
 * Turns a ViewDTO that describes an edit text into one of two view models. toEditTextView builds
 * an EditTextAttributes from the view's attributes, events and first matching style. It then
 * checks whether the validator, the text or the clear_focus event carries state keys. When one
 * does and a parent state subject exists, createEditTextWithState wires the text, validator and
 * focus clearing to that state. Otherwise createEditTextView copies static values. Both builders
 * attach change and focus callbacks that write into the shared parent state by pushing a new map
 * through onNext.
 */
package com.valrenix.components.mappers

import io.reactivex.rxjava3.subjects.BehaviorSubject

import com.valrenix.components.dtos.StyleRefDTO
import com.valrenix.components.dtos.ViewDTO
import com.valrenix.components.extensions.takeKeys
import com.valrenix.components.extensions.updateStateMap
import com.valrenix.components.models.base.spaceEmpty
import com.valrenix.components.models.editText.BaseEditTextComponentViewModelModel
import com.valrenix.components.models.editText.StateEditTextComponentViewModelModel
import com.valrenix.components.models.editText.StatelessEditTextComponentViewModelModel
import com.valrenix.components.models.editText.TextValidator

private fun createEditTextView(
    viewInformation: ViewDTO,
    attrs: EditTextAttributes,
    parentState: BehaviorSubject<Map<String, Any?>>?,
): StatelessEditTextComponentViewModelModel {
    val key = viewInformation.key
    // Size is taken from the attribute object first, then from the ViewDTO's own value, and last
    // from the fixed fallbacks: -1 for width and -2 for height.
    val width = attrs.width ?: viewInformation.width ?: -1
    val height = attrs.height ?: viewInformation.height ?: -2
    val margin = attrs.margin ?: viewInformation.margin?.toMap() ?: spaceEmpty()
    val padding = attrs.padding ?: viewInformation.padding?.toMap() ?: spaceEmpty()
    // This is null when the view declares no events. Otherwise the callback is built even without
    // a state, and it does nothing when parentState is null.
    val onChange = viewInformation.events?.mapOnChange(parentState)
    val textAlign = attrs.textAlign
    val hintStyle = attrs.hintStyle
    val textStyle = attrs.textStyle
    val hint = attrs.hint
    // The text and validator are passed as given, with no link to the state.
    val textValue = attrs.text
    val streamValidator = attrs.validator;
    val label = attrs.label
    val errorComponent = attrs.errorComponent
    val decorator = attrs.decorator
    val cornerRadius = attrs.getCornerRadius()
    val onFocus = viewInformation.events?.mapOnFocusChange(parentState)

    return StatelessEditTextComponentViewModelModel(
        key = key,
        width = width,
        height = height,
        margin = margin,
        padding = padding,
        textAlign = textAlign,
        hint = hint,
        onChangeText = onChange,
        hintStyle = hintStyle,
        style = textStyle,
        decorator = decorator,
        cornerRadius = cornerRadius,
        label = label,
        
        errorComponent = errorComponent,
        onFocusChange = onFocus,
        text = textValue,
        validator = streamValidator
    )
}

private fun createEditTextWithState(
    viewInformation: ViewDTO,
    attrs: EditTextAttributes,
    parentState: BehaviorSubject<Map<String, Any?>>?,
): StateEditTextComponentViewModelModel {
    val key = viewInformation.key
    val width = attrs.width ?: viewInformation.width ?: -1
    val height = attrs.height ?: viewInformation.height ?: -2
    val margin = attrs.margin ?: viewInformation.margin?.toMap() ?: spaceEmpty()
    val padding = attrs.padding ?: viewInformation.padding?.toMap() ?: spaceEmpty()
    val onChange = viewInformation.events?.mapOnChange(parentState)
    val textAlign = attrs.textAlign
    val hintStyle = attrs.hintStyle
    val textStyle = attrs.textStyle
    val hint = attrs.hint
    // A validator without state keys checks the text as written, on every state.
    val streamValidator = parentState?.let { attrs.getStreamValidator(it) ?: attrs.validator?.let { validator -> it.map { validator } } }
    val label = attrs.label
    val errorComponent = attrs.errorComponent
    val decorator = attrs.decorator
    val cornerRadius = attrs.getCornerRadius()
    // Each of these streams is null only when parentState is null, and toEditTextView never passes
    // a null state to this builder.
    val streamText = parentState?.let { attrs.streamText(it) }
    val onFocus = viewInformation.events?.mapOnFocusChange(parentState)
    val streamClearFocus = parentState?.let { attrs.streamClearFocus(it) }

    return StateEditTextComponentViewModelModel(
        key = key,
        width = width,
        height = height,
        margin = margin,
        padding = padding,
        textAlign = textAlign,
        hint = hint,
        hintStyle = hintStyle,
        onChangeText = onChange,
        decorator = decorator,
        style = textStyle,
        cornerRadius = cornerRadius,
        label = label,
        
        errorComponent = errorComponent,
        onFocusChange = onFocus,
        clearFocus = streamClearFocus,
        validator = streamValidator,
        text = streamText
    )
}

internal fun Map<String, *>.mapOnChange(parentState: BehaviorSubject<Map<String, Any?>>?): ((String?) -> Unit) {
    // The change key is read when the callback fires, not when it is built, so the map's contents
    // at typing time decide the target. The entered value, which may be null, is written at the
    // keys parsed from the change string. With no keys, or with no state, nothing is emitted.
    return { value ->
        if (containsKey("change")) {
            val keys = takeKeys(this["change"] as String)
            if (keys.isNotEmpty() && parentState != null) {
                parentState.onNext(updateStateMap(
                    parentState.value as Map<*, *>,
                    keys,
                    value,
                ))
            }
        }
    }
}

internal fun Map<String, *>.mapOnFocusChange(parentState: BehaviorSubject<Map<String, Any?>>?): (() -> Unit) {
    return {
        // Each list item is applied with its own onNext. The next item reads parentState.value
        // again, so with two items the second update builds on the map that already holds the
        // first. A missing key becomes an empty string, and a missing value is written as null.
        if (containsKey("on_focused")) {
            (this["on_focused"] as List<Map<String, Any?>?>?)?.forEach { item ->
                val key = (item?.get("key") as String?) ?: ""
                val keys = takeKeys(key)
                val focusValue = item?.get("value") as Boolean?
                if (keys.isNotEmpty() && parentState != null) {
                    parentState.onNext(updateStateMap(
                        parentState.value as Map<*, *>,
                        keys,
                        focusValue,
                    ))
                }
            }
        }
    }
}

fun ViewDTO.toEditTextView(
    parentState: BehaviorSubject<Map<String, Any?>>?,
    styles: List<StyleRefDTO>? = null,
): BaseEditTextComponentViewModelModel {
    val attrs = EditTextAttributes(
        attrs = this.attributes,
        style = styles?.filter { it.ref == this.styleRef }?.firstOrNull()?.props,
        styles = styles,
        events = this.events,
    )


    // A missing validator, event or text attribute counts as absent, so its flag below stays
    // false.
    val validator = this.attributes["validator"] as Map<String, String>?
    val clearFocus = this.events?.get("clear_focus") as Map<String, Any?>?
    val keys = clearFocus?.get("key") as String?
    val textField = this.attributes["text"] as String?


    val isValidator =
        if (validator != null) {
            // A validator counts when either regex or error_message carries state keys.
            takeKeys(validator["regex"] ?: "").isNotEmpty() ||
                takeKeys(validator["error_message"] ?: "").isNotEmpty()
        } else {
            false
        }
    val isTextField =
        if (textField != null) {
            takeKeys(textField).isNotEmpty()
        } else {
            false
        }
    val isClearFocus =
        if (keys != null) {
            takeKeys(keys).isNotEmpty()
        } else {
            false
        }

    // Any state-bound key makes the field stateful, but only when a state is available
    if (isValidator || isTextField || isClearFocus) {
        // Without a parent state, state-bound fields fall back to the stateless builder, which
        // gives the same result as the final return.
        return if (parentState != null) {
            createEditTextWithState(
                viewInformation = this,
                attrs = attrs,
                parentState = parentState,
            )
        } else {
            createEditTextView(
                viewInformation = this,
                attrs = attrs,
                parentState = parentState,
            )
        }
    }

    return createEditTextView(
        viewInformation = this,
        attrs = attrs,
        parentState = parentState,
    )
}

/**
 * Each missing entry becomes an empty string instead of null.
 */
fun Map<String, String>.toValidator(): TextValidator =
    TextValidator(
        errorMessage = this["error_message"] ?: "",
        regex = this["regex"] ?: ""
    )

/**
 * Returns true only when both regex and error_message exist and each yields at least one key. For
 * example, a regex with keys but no error_message returns false, unlike the either-or test in
 * toEditTextView.
 */
fun validatorHasValidKeys(validator: Map<String, String>): Boolean {
    val regex = validator["regex"] ?: return false
    val regexKeys = takeKeys(regex)
    if (regexKeys.isEmpty()) return false

    val errorMessage = validator["error_message"] ?: return false
    val errorKeys = takeKeys(errorMessage)
    return errorKeys.isNotEmpty()
}
