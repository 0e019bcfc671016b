/*
 * Builds a PaymentMethodComponentViewModel from a ViewDTO. toPaymentMethodView finds the style
 * whose ref matches the view's styleRef, wraps it with the raw attributes in
 * PaymentMethodAttributes, and hands both to createPaymentMethod. Each size and spacing value
 * takes the attribute first, then the DTO's own field, then a layout default. When events exist,
 * mapOnChange builds a callback that writes selection results into the shared parentState subject.
 * The constants name the keys of the params map.
 */
package com.valrenix.components.mappers

import io.reactivex.rxjava3.subjects.BehaviorSubject

import android.view.ViewGroup
import com.valrenix.components.dtos.StyleRefDTO
import com.valrenix.components.dtos.ViewDTO
import com.valrenix.components.extensions.takeKeys
import com.valrenix.components.extensions.updateStateMap
import com.valrenix.components.models.base.spaceEmpty
import com.valrenix.components.models.paymentMethod.PaymentMethodComponentViewModel
private fun createPaymentMethod(
    viewInformation: ViewDTO, paymentMethodAttributes: PaymentMethodAttributes, parentState: BehaviorSubject<Map<String, Any?>>?,
): PaymentMethodComponentViewModel {

    // Falls back to an empty path when there are no events or no "selected" entry, so
    // selectedStateKeys is built either way.
    val selectedPath = viewInformation.events?.get("selected") as String? ?: ""

    // Example: attribute width null and DTO width 200 gives 200, and both null gives MATCH_PARENT.
    // onChangeCheck is null without events, and selectedPaymentMethod is null without a
    // parentState.
    return PaymentMethodComponentViewModel(
        key = viewInformation.key,

        //Attributes of view
        width = paymentMethodAttributes.width ?: viewInformation.width ?: ViewGroup.LayoutParams.MATCH_PARENT,
        height = paymentMethodAttributes.height ?: viewInformation.height ?: ViewGroup.LayoutParams.WRAP_CONTENT,
        margin = paymentMethodAttributes.margin ?: viewInformation.margin?.toMap() ?: spaceEmpty(),
        padding = paymentMethodAttributes.padding ?: viewInformation.padding?.toMap() ?: spaceEmpty(),
        decorator = paymentMethodAttributes.decorator,
        cornerRadius = paymentMethodAttributes.cornerRadius,
        onChangeCheck = viewInformation.events?.let { mapOnChange(it, parentState) },

        params = mapOf(
            TYPE_PARAM to paymentMethodAttributes.type,
            TOKEN_PARAM to paymentMethodAttributes.token,
            DESCRIPTION_PARAM to paymentMethodAttributes.description,
            CATEGORY_PARAM to paymentMethodAttributes.category,
            FORM_ENABLED_PARAM to paymentMethodAttributes.formEnabled,
            ADDITIONAL_DATA_PARAM to paymentMethodAttributes.additionalData,
            REQUIRE_FIELDS_PARAM to paymentMethodAttributes.requireFields,
        ),
        name = paymentMethodAttributes.name,
        type = paymentMethodAttributes.type,
        token = paymentMethodAttributes.token,
        icon = paymentMethodAttributes.iconView,
        text = paymentMethodAttributes.text,
        radioSelected = paymentMethodAttributes.radioSelected,
        radioUnselected = paymentMethodAttributes.radioUnselected,
        selectedPaymentMethod = parentState?.let { paymentMethodAttributes.getStreamSelectedPaymentMethod(parentState) },
        selectedStateKeys = selectedPath.takeKeys()
    )
}

/**
 * Returns a closure over onChange and parentState that runs on every change. The "on_selected"
 * writes happen before the "selected" write, so if both target the same path the option map is
 * what remains.
 */
private fun mapOnChange(
    onChange: Map<String, Any?>, parentState: BehaviorSubject<Map<String, Any?>>?
): (Map<String, Any?>) -> Unit = { option ->

    if (onChange.containsKey("on_selected")) {
        // List entries may be null. An entry without "key" yields an empty path and is skipped,
        // and a missing "value" is written as null.
        val eventList: List<Map<String, Any?>?>? = onChange["on_selected"] as List<Map<String, Any?>?>?
        eventList?.forEach { event ->
            val path = (event?.get("key") as String? ?: "").takeKeys()
            val value = event?.get("value") as Boolean?
            if (path.isNotEmpty()) {
                // state.value is read again for each event, so every write builds on the map the
                // previous onNext emitted instead of overwriting it.
                parentState?.let { state ->
                    state.onNext(state.value.updateStateMap(path, value))
                }
            }
        }
    }

    if (onChange.containsKey("selected")) {
        // The option passed to the callback is stored whole at this path.
        val pathSelected = ((onChange["selected"] as String?) ?: "").takeKeys()
        if (pathSelected.isNotEmpty()) {
            parentState?.let { state ->
                state.onNext(state.value.updateStateMap(pathSelected, option))
            }
        }
    }
}

/**
 * With no styles list, or no ref match, the style is null and only attrs and the ViewDTO fields
 * drive the result.
 */
fun ViewDTO.toPaymentMethodView(
    parentState: BehaviorSubject<Map<String, Any?>>?, styles: List<StyleRefDTO>? = null
): PaymentMethodComponentViewModel {
    return createPaymentMethod(
        viewInformation = this, paymentMethodAttributes = PaymentMethodAttributes(
            attrs = this.attributes,
            style = styles?.firstOrNull { it.ref == this.styleRef }?.props,
            styles = styles
        ), parentState = parentState
    )
}

/**
 * Keys of the params map assembled in createPaymentMethod. The token is stored under the
 * "vaulted_token" key.
 */
const val TYPE_PARAM = "type"
const val TOKEN_PARAM = "vaulted_token"
private const val NAME_PARAM = "name"
const val DESCRIPTION_PARAM = "description"
const val CATEGORY_PARAM = "category"
const val FORM_ENABLED_PARAM = "form_enable"
private const val ICON_PARAM = "icon"
const val ADDITIONAL_DATA_PARAM = "additional_data"
const val REQUIRE_FIELDS_PARAM = "required_fields"
