/*
 * Builds an installments dropdown view model from a ViewDTO and wires it to a shared screen state
 * subject. toInstallmentsView resolves the view's style and hands the attributes to createView.
 * createView nests a DropdownComponentViewModel that reuses the outer key, size and spacing. Three
 * callback factories push a new state map into the parent BehaviorSubject: one for a chosen
 * option, one for an installments code, and one to clear. Each writes only when its placeholder
 * yields keys and a parent state is present.
 */
package com.valrenix.components.mappers

import io.reactivex.rxjava3.subjects.BehaviorSubject

import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import com.valrenix.components.dtos.StyleRefDTO
import com.valrenix.components.dtos.ViewDTO
import com.valrenix.components.extensions.takeKeys
import com.valrenix.components.extensions.updateStateMap
import com.valrenix.components.models.base.spaceEmpty
import com.valrenix.components.models.dropdown.DropdownComponentViewModel
import com.valrenix.components.models.dropdown.DropdownOption
import com.valrenix.components.models.dropdown.InstallmentsDropdownComponentViewModel
/**
 * Returns the selection callback. A non-null option is turned into a map with toMap and written at
 * the keys taken from the installments placeholder. A null option is ignored, so it leaves the
 * state unchanged.
 */
private fun mapOnChange(parentState: BehaviorSubject<Map<String, Any?>>?): (DropdownOption?) -> Unit = {
    val ika = "\${installments}".takeKeys()

    if(ika.isNotEmpty() && it != null)
        parentState?.onNext(
            updateStateMap(
                parentState.value as Map<String, Any>, ika, it.toMap()
            )
        )
}

/**
 * Unlike the option callback, this one writes the code even when it is null.
 */
private fun setInstallmentsCode(parentState: BehaviorSubject<Map<String, Any?>>?): (String?) -> Unit = {
    val ikac = "\${installments_code}".takeKeys()

    if(ikac.isNotEmpty())
        parentState?.onNext(
            updateStateMap(
                parentState.value as Map<String, Any>,
                ikac,
                it
            )
        )
}

/**
 * Writes null at the same installments keys that mapOnChange fills.
 */
private fun clearInstallments(parentState: BehaviorSubject<Map<String, Any?>>?): () -> Unit = {
    val ika = "\${installments}".takeKeys()

    if(ika.isNotEmpty())
        parentState?.onNext(
            updateStateMap(
                parentState.value as Map<String, Any>, ika, null
            )
        )
}

private fun createView(
    viewInformation: ViewDTO,
    attrs: DropdownInstallmentsViewAttributes,
    parentState: BehaviorSubject<Map<String, Any?>>?
) : InstallmentsDropdownComponentViewModel{
    // Both the outer and the inner model default to MATCH_PARENT width and WRAP_CONTENT height.
    // cardIinKey is null when there is no parent state.
    return InstallmentsDropdownComponentViewModel(
        key = viewInformation.key,
        width = viewInformation.width ?: MATCH_PARENT,
        height = viewInformation.height ?: WRAP_CONTENT,
        margin = viewInformation.margin?.toMap() ?: spaceEmpty(),
        padding = viewInformation.padding?.toMap() ?: spaceEmpty(),
        dropdownComponentViewModel = DropdownComponentViewModel(
            key = viewInformation.key,
            width = viewInformation.width ?: MATCH_PARENT,
            height = viewInformation.height ?: WRAP_CONTENT,
            margin = viewInformation.margin?.toMap() ?: spaceEmpty(),
            padding = viewInformation.padding?.toMap() ?: spaceEmpty(),
            decorator = attrs.decorator,
            dropDownViewModel = attrs.dropDown,
            label = attrs.label,
            listItem = attrs.listItem,
            optionSelected = mapOnChange(parentState),
        ),
        cardIinKey = parentState?.let { attrs.streamCardIin(it) },
        setInstallmentsCode = setInstallmentsCode(parentState),
        clearInstallments = clearInstallments(parentState)
    )
}

fun ViewDTO.toInstallmentsView(
    parentState: BehaviorSubject<Map<String, Any?>>?,
    styles: List<StyleRefDTO>? = null
) : InstallmentsDropdownComponentViewModel {
    // Besides the matched style, the full styles list is passed on to
    // DropdownInstallmentsViewAttributes.
    val style = styles?.firstOrNull { it.ref == this.styleRef }?.props
    return createView(
        this,
        DropdownInstallmentsViewAttributes(
            this.attributes,
            style,
            styles
        ),
        parentState
    )
}
