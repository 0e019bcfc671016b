/*
 * Maps a checkbox ViewDTO to a CheckBoxComponentViewModel. The entry function resolves the style
 * and wraps the attributes in CheckBoxViewAttributes; the builder then reads sizes, icons, the
 * nested child and the checked stream from it. Toggling the box runs a lambda that writes the new
 * checked value into the parent state under the keys of the "selected" and "change" events.
 */
package com.valrenix.components.mappers

import io.reactivex.rxjava3.subjects.BehaviorSubject

import android.view.ViewGroup.LayoutParams
import com.valrenix.components.dtos.StyleRefDTO
import com.valrenix.components.dtos.ViewDTO
import com.valrenix.components.extensions.takeKeys
import com.valrenix.components.extensions.updateStateMap
import com.valrenix.components.models.base.spaceEmpty
import com.valrenix.components.models.checkbox.CheckBoxComponentViewModel
private fun createView(
    viewInformation: ViewDTO,
    attrs: CheckBoxViewAttributes,
    parentState: BehaviorSubject<Map<String, Any?>>?
): CheckBoxComponentViewModel {

    // Unlike the security code field, width defaults to WRAP_CONTENT just like height.
    return CheckBoxComponentViewModel(
        key = viewInformation.key,
        width = attrs.getWidth() ?: viewInformation.width ?: LayoutParams.WRAP_CONTENT,
        height = attrs.getHeight() ?: viewInformation.height ?: LayoutParams.WRAP_CONTENT,
        margin = attrs.getMargin() ?: viewInformation.margin?.toMap() ?: spaceEmpty(),
        padding = attrs.getPadding() ?: viewInformation.padding?.toMap()
        ?: spaceEmpty(),
        onCheckedChange = viewInformation.events?.let { it.mapOnCheckedChange(parentState) },
        isSelected = when {
            // Without a subject there is no checked stream, so isSelected stays null.
            parentState == null -> null
            else -> attrs.getStreamChecked(parentState)
        },
        selectedIconSource = attrs.getCheckSelected(),
        unSelectedIconSource = attrs.getCheckUnselected(),
        children= attrs.getChild(),
    )
}

/**
 * Both blocks run on each toggle; when both events are present the subject emits twice, the second
 * time over the map already holding the first update.
 */
private fun Map<String, Any?>.mapOnCheckedChange(parentState: BehaviorSubject<Map<String, Any?>>?): (Boolean) -> Unit = { checked ->
    when {
        containsKey("selected").not() -> {}
        else -> {
            // A null "selected" value becomes an empty string and so produces no keys, making this
            // block a no-op.
            val keys = (this["selected"] as String?).orEmpty().takeKeys()
            when {
                keys.isNotEmpty() -> {
                    parentState?.let {
                        it.onNext((it.value as Map<String, Any?>).updateStateMap(key = keys,
                            checked))
                    }
                }
                else -> {}
            }
        }
    }

    when {
        containsKey("change").not() -> {}
        else -> {
            val keys = (this["change"] as String).takeKeys()
            when {
                keys.isNotEmpty() && parentState != null -> {
                    val state = parentState.value as Map<String, Any?>
                    parentState.onNext(state.updateStateMap(key = keys, checked))
                }
                else -> {}
            }
        }
    }
}

internal fun ViewDTO.toCheckBoxView(
    parentState: BehaviorSubject<Map<String, Any?>>?,
    styles: List<StyleRefDTO>? = null) : CheckBoxComponentViewModel {
    val style =
        styles?.firstOrNull { it.ref == styleRef }?.props

    // The same parentState and styles are handed to the attributes, so a nested child is built
    // against the same state and style list.
    return createView(
        viewInformation = this,
        attrs =CheckBoxViewAttributes(attributes = attributes, style = style,
            parentState = parentState, styles = styles), parentState = parentState
    )
}
