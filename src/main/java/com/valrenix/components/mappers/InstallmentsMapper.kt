package com.valrenix.components.mappers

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
import yh.b_2

private fun mapOnChange(parentState: b_2?): (DropdownOption?) -> Unit = {
    val ika = "\${installments}".takeKeys()

    if(ika.isNotEmpty() && it != null)
        parentState?.f0(
            updateStateMap(
                parentState.h() as Map<String, Any>, ika, it.toMap()
            )
        )
}

private fun setInstallmentsCode(parentState: b_2?): (String?) -> Unit = {
    val ikac = "\${installments_code}".takeKeys()

    if(ikac.isNotEmpty())
        parentState?.f0(
            updateStateMap(
                parentState.h() as Map<String, Any>,
                ikac,
                it
            )
        )
}

/**
 * Writes null under the installments keys and leaves the code keys as they are.
 */
private fun clearInstallments(parentState: b_2?): () -> Unit = {
    val ika = "\${installments}".takeKeys()

    if(ika.isNotEmpty())
        parentState?.f0(
            updateStateMap(
                parentState.h() as Map<String, Any>, ika, null
            )
        )
}

private fun createView(
    viewInformation: ViewDTO,
    attrs: DropdownInstallmentsViewAttributes,
    parentState: b_2?
) : InstallmentsDropdownComponentViewModel{
    return InstallmentsDropdownComponentViewModel(
        key = viewInformation.key,
        width = viewInformation.width ?: MATCH_PARENT,
        height = viewInformation.height ?: WRAP_CONTENT,
        margin = viewInformation.margin?.toMap() ?: spaceEmpty(),
        padding = viewInformation.padding?.toMap() ?: spaceEmpty(),
        _child = DropdownComponentViewModel(
            key = viewInformation.key,
            width = viewInformation.width ?: MATCH_PARENT,
            height = viewInformation.height ?: WRAP_CONTENT,
            margin = viewInformation.margin?.toMap() ?: spaceEmpty(),
            padding = viewInformation.padding?.toMap() ?: spaceEmpty(),
            decorator = attrs.decorator,
            dropDown = attrs.dropDown,
            label = attrs.label,
            listItem = attrs.listItem,
            onChange = mapOnChange(parentState),
        ),
        streamDropdown = parentState?.let { attrs.streamCardIin(it) },
        onChange = setInstallmentsCode(parentState),
        focusChangeListener = clearInstallments(parentState)
    )
}

fun ViewDTO.toInstallmentsView(
    parentState: b_2?,
    styles: List<StyleRefDTO>? = null
) : InstallmentsDropdownComponentViewModel {
    // The matched style applies to the view itself. The full list is also passed on so that nested
    // style refs in the attributes can be resolved.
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
