/*
 * Turns a ViewDTO describing a dropdown into a DropdownComponentViewModel. toDropdownView picks
 * the style props matching styleRef and hands them, with the raw attributes, to createView, which
 * fills sizing defaults and converts the options. When events exist, mapOnChange builds the
 * selection callback that pushes the chosen option into the shared parentState subject.
 */
package com.valrenix.components.mappers

import io.reactivex.rxjava3.subjects.BehaviorSubject

import com.valrenix.components.dtos.StyleRefDTO
import com.valrenix.components.dtos.ViewDTO
import com.valrenix.components.extensions.takeKeys
import com.valrenix.components.extensions.updateStateMap
import com.valrenix.components.models.base.spaceEmpty
import com.valrenix.components.models.dropdown.DropdownComponentViewModel
import com.valrenix.components.models.dropdown.DropdownOption
private fun createView(
    viewInformation: ViewDTO,
    attrs: DropdownViewAttributes,
    parentState: BehaviorSubject<Map<String, Any?>>?
): DropdownComponentViewModel {
    val key = viewInformation.key
    // Missing sizes default to -1 and -2; -2 equals ViewGroup.LayoutParams.WRAP_CONTENT.
    val width = viewInformation.width ?: -1
    val height = viewInformation.height ?: -2
    val margin = viewInformation.margin?.toMap() ?: spaceEmpty()
    val padding = viewInformation.padding?.toMap() ?: spaceEmpty()
    val keySelected = attrs.keySelected

    val options = attrs.options?.toMap() ?: emptyList()

    // Without events the model gets a null optionSelected, so selecting an option writes nothing
    // to state.
    val onChange = viewInformation.events?.let { mapOnChange(it, parentState) }

    return DropdownComponentViewModel(
        key = key,
        width = width,
        height = height,
        margin = margin,
        padding = padding,
        decorator = attrs.decorator,
        dropDownViewModel = attrs.dropDown,
        label = attrs.label,
        listItem = attrs.listItem,
        keySelected = keySelected,
        options = options,
        optionSelected = onChange
    )
}

// Writes the selected option into the parent state under the keys listed in "selected".
private fun mapOnChange(
    onChange: Map<String, *>,
    parentState: BehaviorSubject<Map<String, Any?>>?
): (DropdownOption?) -> Unit {
    // The lambda does nothing unless "selected" is present, takeKeys yields at least one key, the
    // option is non-null and parentState exists.
    return { option ->
        if (onChange.containsKey("selected")) {
            val item = onChange["selected"] as String? ?: ""
            val selectedKeys = item.takeKeys()
            if (selectedKeys.isNotEmpty()) {
                if (option != null) {
                    parentState?.apply {
                        // Emits a new map built by updateStateMap from the current value, placing
                        // the option's map under the selected keys.
                        onNext(
                            (value as Map<String, Any?>).updateStateMap(
                                key = selectedKeys,
                                value = option.toMap()
                            )
                        )
                    }
                }
            }
        }
    }
}

fun ViewDTO.toDropdownView(
    parentState: BehaviorSubject<Map<String, Any?>>?,
    styles: List<StyleRefDTO>? = null
): DropdownComponentViewModel {
    // The first StyleRefDTO whose ref equals styleRef wins; no styles or no match leaves style
    // null.
    val style = styles?.firstOrNull {
        it.ref == styleRef
    }?.props
    return createView(
        viewInformation = this,
        attrs = DropdownViewAttributes(
            attributes = this.attributes,
            dropDownStyle = style,
            styles = styles
        ),
        parentState = parentState
    )
}

private fun List<Map<String, *>>.toMap(): List<DropdownOption> {
    return map {
        // Each entry needs a String description; key and metadata may be absent and become null.
        val key = it["key"] as String?
        val description = it["description"] as String
        val metadata = it["metadata"] as Map<String, *>?
        DropdownOption(
            key = key,
            description = description,
            metadata = metadata
        )
    }
}
