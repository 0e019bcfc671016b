/*
 * Turns a view description into a payment method item title. The public extension wraps the view's
 * attributes and styles, and the private builder copies layout values and wires in state. When a
 * parent state subject is given, the item reads its selected payment method from it, and its
 * change callback writes updated maps back into it.
 */
package com.valrenix.components.mappers

import io.reactivex.rxjava3.subjects.BehaviorSubject

import com.valrenix.components.dtos.StyleRefDTO
import com.valrenix.components.dtos.ViewDTO
import com.valrenix.components.extensions.takeKeys
import com.valrenix.components.extensions.updateStateMap
import com.valrenix.components.models.base.spaceEmpty
import com.valrenix.components.models.cardTitleItem.CardPaymentMethodItemTitle
private fun createCardPaymentMethodItemTitle(viewInformation: ViewDTO, attrs: CardPaymentMethodItemTitleAttributes, parentState: BehaviorSubject<Map<String, Any?>>?): CardPaymentMethodItemTitle {
    // Absent sizes become -1 for width and -2 for height, and absent margin or padding become
    // empty spacing.
    return CardPaymentMethodItemTitle(
        key = viewInformation.key,
        width = viewInformation.width ?: -1,
        height = viewInformation.height ?: -2,
        margin = viewInformation.margin?.toMap() ?: spaceEmpty(),
        padding = viewInformation.padding?.toMap() ?: spaceEmpty(),
        text = attrs.text,
        radioSelected = attrs.radioSelected,
        radioUnselected = attrs.radioUnselected,
        icons = attrs.getIcons(),
        selectedPaymentMethod = parentState?.let { attrs.getStreamSelectedPaymentMethod(it) },
        onChangeCheck = viewInformation.events?.let { mapOnChange(onChange = it, parentState = parentState) },
    )
}

/**
 * Builds the callback that writes the "on_selected" values and the "selected" flag into the parent state.
 */
private fun mapOnChange(onChange: Map<String, *>, parentState: BehaviorSubject<Map<String, Any?>>?): (Boolean) -> Unit {
    return { value: Boolean ->
        if (onChange.containsKey("on_selected")) {
            (onChange["on_selected"] as List<Map<*, *>?>?)?.forEach { action ->
                val keys = ((action?.get("key") as String?) ?: "").takeKeys()
                val newValue = action?.get("value") as Boolean?
                if (keys.isNotEmpty() && parentState != null) {
                    // Each action reads the subject's current value, so later actions build on the
                    // maps that earlier ones emitted.
                    parentState.onNext(parentState.value.updateStateMap(keys, newValue))
                }
            }
        }
        // This runs after all "on_selected" actions, so its write lands on their result.
        if (onChange.containsKey("selected")) {
            val keys = ((onChange["selected"] as String?) ?: "").takeKeys()
            if (keys.isNotEmpty()) {
                // Unlike the actions above, this stores the Boolean the callback received rather
                // than a configured value.
                parentState?.let { it.onNext(it.value.updateStateMap(keys, value)) }
            }
        }
    }
}

/**
 * Maps this view to a payment method item title.
 */
fun ViewDTO.toCardPaymentMethodItemTitleView(parentState: BehaviorSubject<Map<String, Any?>>?, styles: List<StyleRefDTO>? = null): CardPaymentMethodItemTitle {
    return createCardPaymentMethodItemTitle(
        this,
        CardPaymentMethodItemTitleAttributes(attributes, styles),
        parentState
    )
}
