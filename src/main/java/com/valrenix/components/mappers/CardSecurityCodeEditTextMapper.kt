/*
 * Builds the edit-text view model for a card security code field from a ViewDTO. It chooses
 * between a stateless model with fixed text and validator, and a stateful one whose text,
 * validator and clear-focus signal are derived from the parent state subject. The entry function
 * resolves the referenced style into CardSecurityCodeEditTextAttributes, checks whether any of
 * those values are bound to state keys, and hands off to one of the two builders. Both builders
 * turn the change and focus events into lambdas that write into the parent state by emitting a new
 * map on the subject.
 */
package com.valrenix.components.mappers

import io.reactivex.rxjava3.subjects.BehaviorSubject

import android.view.ViewGroup
import com.valrenix.components.dtos.StyleRefDTO
import com.valrenix.components.dtos.ViewDTO
import com.valrenix.components.extensions.takeKeys
import com.valrenix.components.extensions.updateStateMap
import com.valrenix.components.models.base.spaceEmpty
import com.valrenix.components.models.editText.BaseEditTextComponentViewModelModel
import com.valrenix.components.models.editText.StateEditTextComponentViewModelModel
import com.valrenix.components.models.editText.StatelessEditTextComponentViewModelModel
/**
 * Used when no state binding is needed or no parent state exists; text and validator are taken
 * once from the attributes, so later state changes never reach them.
 */
private fun createCardSecurityCodeEditTextView(
    viewInformation: ViewDTO,
    attrs: CardSecurityCodeEditTextAttributes,
    parentState: BehaviorSubject<Map<String, Any?>>?,
): StatelessEditTextComponentViewModelModel {
    // Each size takes the style attribute first, then the DTO, then a default, so a field with
    // neither gets MATCH_PARENT width, WRAP_CONTENT height, empty spacing and weight 0. maxLength
    // is fixed at 4 whatever the input says.
    return StatelessEditTextComponentViewModelModel(
        key = viewInformation.key,
        width = attrs.width ?: viewInformation.width ?: ViewGroup.LayoutParams.MATCH_PARENT,
        height = attrs.height ?: viewInformation.height ?: ViewGroup.LayoutParams.WRAP_CONTENT,
        margin = attrs.margin ?: viewInformation.margin?.toMap() ?: spaceEmpty(),
        padding = attrs.padding ?: viewInformation.padding?.toMap() ?: spaceEmpty(),
        weight = attrs.weight?.toFloat() ?: 0f,
        onChangeText = viewInformation.events?.let { it.mapOnChange(parentState) },
        onFocusChange = viewInformation.events?.let { it.mapOnFocusChange(parentState) },
        hintStyle = attrs.hintStyle,
        style = attrs.textStyle,
        label = attrs.label,
        hint = attrs.hint,
        textAlign = attrs.textAlign,
        decorator = attrs.decorator,
        cornerRadius = attrs.cornerRadius,
        maxLength = 4,
        errorComponent = attrs.errorComponent,
        text = attrs.text,
        validator = attrs.validator
    )
}

/**
 * Only reached with a non-null subject; every stream field below is built through parentState?.let
 * and would be null otherwise.
 */
private fun createCardSecurityCodeEditTextWithState(
    viewInformation: ViewDTO,
    attrs: CardSecurityCodeEditTextAttributes,
    parentState: BehaviorSubject<Map<String, Any?>>?
): StateEditTextComponentViewModelModel {
    // A validator stream from the attributes wins; when it is null but a static validator exists,
    // each state emission is mapped to that same validator so the model still receives a stream.
    return StateEditTextComponentViewModelModel(
        key = viewInformation.key,
        width = attrs.width ?: viewInformation.width ?: ViewGroup.LayoutParams.MATCH_PARENT,
        height = attrs.height ?: viewInformation.height ?: ViewGroup.LayoutParams.WRAP_CONTENT,
        margin = attrs.margin ?: viewInformation.margin?.toMap() ?: spaceEmpty(),
        padding = attrs.padding ?: viewInformation.padding?.toMap() ?: spaceEmpty(),
        weight = attrs.weight?.toFloat() ?: 0f,
        onChangeText = viewInformation.events?.let { it.mapOnChange(parentState) },
        onFocusChange = viewInformation.events?.let { it.mapOnFocusChange(parentState) },
        hintStyle = attrs.hintStyle,
        style = attrs.textStyle,
        label = attrs.label,
        hint = attrs.hint,
        textAlign = attrs.textAlign,
        decorator = attrs.decorator,
        cornerRadius = attrs.cornerRadius,
        maxLength = 4,
        errorComponent = attrs.errorComponent,
        text = parentState?.let { attrs.streamText(it) },
        validator = parentState?.let { attrs.getStreamValidator(it) ?: attrs.validator?.let { validator -> it.map { validator } } },
        clearFocus = parentState?.let { attrs.streamClearFocus(it) }
    )
}

/**
 * The returned lambda rereads "change" and the subject's current value on every text change, so
 * each keystroke emits a fresh map built from the latest state. With no "change" event, no keys or
 * no subject it does nothing.
 */
private fun Map<String, Any>.mapOnChange(parentState: BehaviorSubject<Map<String, Any?>>?): (String) -> Unit = { value ->
    when {
        containsKey("change").not() -> {}
        else -> {
            val keys = (this["change"] as String).takeKeys()
            when {
                keys.isNotEmpty() && parentState != null -> {
                    // The current value is read just before emitting, so the update lands on top
                    // of whatever any other writer emitted last.
                    val state = parentState.value as Map<String, Any?>
                    parentState.onNext(state.updateStateMap(key = keys, value))
                }

                else -> {}
            }
        }
    }
}

/**
 * Each "on_focused" entry pairs a "key" and a "value"; a null entry or missing key yields no keys
 * and is skipped, while a missing value is passed on as null.
 */
private fun Map<String, Any>.mapOnFocusChange(parentState: BehaviorSubject<Map<String, Any?>>?): () -> Unit = {
    when {
        containsKey("on_focused").not() -> {}
        else -> {
            val onFocused = this["on_focused"] as List<Map<String, Any>?>?
            if (onFocused != null) {
                onFocused.forEach { focusChanged ->
                    val keys = (focusChanged?.get("key") as String?).orEmpty().takeKeys()
                    val value = focusChanged?.get("value") as Boolean?
                    if (keys.isNotEmpty() && parentState != null) {
                        // Entries emit one at a time and each reads the subject again, so with two
                        // entries the second update is applied to the map that already holds the
                        // first.
                        parentState.onNext(
                            (parentState.value as Map<String, Any?>).updateStateMap(key = keys, value))
                    }
                }
            }
        }
    }
}

/**
 * Style props come from the first style whose ref matches styleRef; with no match the style is
 * null and sizes fall back to the DTO.
 */
internal fun ViewDTO.toCardSecurityCodeTextView(
    parentState: BehaviorSubject<Map<String, Any?>>?,
    styles: List<StyleRefDTO>? = null
) : BaseEditTextComponentViewModelModel {
    val styleInfo = styles?.firstOrNull { it.ref == styleRef }?.props
    val attr =
        CardSecurityCodeEditTextAttributes(attrs = attributes,
            style = styleInfo, events = events,
            styles = styles)

    val validatorRaw = attributes["validator"] as Map<String, Any>?
    val clearFocusKey = (events?.get("clear_focus") as Map<String, Any>?)?.get("key") as String?
    val hasValidValidator = validatorRaw?.let {
        takeKeys(it["regex"] as String? ?: "").isNotEmpty() || takeKeys(it["error_message"] as String? ?: "").isNotEmpty()
    } == true
    val hasText = (attributes["text"] as String?)?.takeKeys()?.isNotEmpty() == true
    val hasClearFocus = clearFocusKey?.takeKeys()?.isNotEmpty() == true
    // The stateful model is only needed when a validator, the text or the clear focus event is bound to the state
    return when {
        hasValidValidator || hasText || hasClearFocus -> {
            when (parentState) {
                // Bindings found above are dropped here, since without a subject there is no state
                // to stream from.
                null -> createCardSecurityCodeEditTextView(
                    viewInformation = this,
                    attrs = attr,
                    parentState = parentState
                )
                else -> createCardSecurityCodeEditTextWithState(
                    viewInformation = this,
                    attrs = attr,
                    parentState = parentState
                )
            }
        }
        else -> {
            createCardSecurityCodeEditTextView(
                viewInformation = this,
                attrs = attr,
                parentState = parentState
            )
        }
    }
}
