/*
 * Builds a phone input view model from a parsed view description. toPhoneInputView looks up the
 * view's style by reference and wraps the raw attributes, that style, the style list and the
 * parent state in a PhoneInputAttributes. createView then copies the resulting values into a
 * StatelessPhoneInputViewModelModel.
 */
package com.valrenix.components.mappers

import io.reactivex.rxjava3.subjects.BehaviorSubject

import com.valrenix.components.dtos.StylePropsDTO
import com.valrenix.components.dtos.StyleRefDTO
import com.valrenix.components.dtos.ViewDTO
import com.valrenix.components.models.base.spaceEmpty
import com.valrenix.components.models.dropdown.DropdownOption
import com.valrenix.components.models.phoneInput.StatelessPhoneInputViewModelModel
/**
 * Sizes and spacing take the attribute value first, then the view's own field, then a fixed
 * default, so a width missing from both becomes -1.
 */
private fun createView(
    viewInformation: ViewDTO,
    attrs: PhoneInputAttributes,
): StatelessPhoneInputViewModelModel {
    return StatelessPhoneInputViewModelModel(
        key = viewInformation.key,
        width = attrs.width ?: viewInformation.width ?: -1,
        height = attrs.height ?: viewInformation.height ?: -2,
        margin = attrs.margin ?: viewInformation.margin?.toMap() ?: spaceEmpty(),
        padding = attrs.padding ?: viewInformation.padding?.toMap() ?: spaceEmpty(),
        cornerRadius = attrs.cornerRadius,
        label = attrs.label,
        errorComponent = attrs.errorComponent,
        dropDown = attrs.dropDown,
        editText = attrs.editText,
    )
}


/**
 * Each map becomes one option. Key and metadata may be absent, but description is cast to a
 * non-null String, so a map without a description throws.
 */
private fun List<Map<String, *>>.toMap(): List<DropdownOption> {
    return map { map->
        DropdownOption(
            key = map["key"] as String?,
            description = map["description"] as String,
            metadata = map["metadata"] as Map<String, *>?,
        )
    }
}

fun ViewDTO.toPhoneInputView(
    parentState: BehaviorSubject<Map<String, Any?>>?,
    styles: List<StyleRefDTO>? = null,
): StatelessPhoneInputViewModelModel {
    val viewStyle: StylePropsDTO? = if (styles.isNullOrEmpty()) {
        null
    } else {
        styles.find({ it.ref == styleRef })?.props
    }
    val attrs = PhoneInputAttributes(
        attributes = attributes,
        phoneInputStyle = viewStyle,
        styles = styles,
        parentState = parentState,
    )
    return createView(this, attrs)
}
