/*
 * Turns a dropdown's attribute map and optional style data into stateless view models for its
 * label, its option rows and its closed box. The label and option-row styles are found by matching
 * the "label_style_ref" and "option_style_ref" attributes against the style list. Those two models
 * and the dropdown container are built once, at construction. The container is a centred
 * horizontal row: a text with weight 1 that takes the free width, then a fixed 100 by 100 arrow
 * image with weight 0. The getters read the attribute map again on every access.
 */
package com.valrenix.components.mappers

import com.valrenix.components.dtos.StylePropsDTO
import com.valrenix.components.dtos.StyleRefDTO
import com.valrenix.components.models.base.BoxDecorator
import com.valrenix.components.models.base.CornerRadius
import com.valrenix.components.models.base.spaceEmpty
import com.valrenix.components.models.container.ContainerGravity
import com.valrenix.components.models.container.ContainerOrientation
import com.valrenix.components.models.container.StatelessContainerComponentViewModel
import com.valrenix.components.models.imageView.StatelessImageComponentViewModelModel
import com.valrenix.components.models.text.StatelessTextComponentViewModelModel
import com.valrenix.components.models.text.TextAlign
import com.valrenix.components.models.text.TextDecorator
import com.valrenix.components.models.text.TextStyle

internal class DropdownViewAttributes(
    private val attributes: Map<String, Any?>,
    private val dropDownStyle: StylePropsDTO? = null,
    styles: List<StyleRefDTO>? = null
) {
    /**
     * When several styles share the same ref, firstOrNull keeps the first one. The comparison uses
     * equality on Any?, so the attribute value must be of the same type as ref to match.
     */
    private val labelStyle = styles?.firstOrNull { it.ref == attributes["label_style_ref"] }?.props
    /**
     * This is null whenever no style matches, even if a "label" text is present.
     * TextDecorator.valueOf and TextAlign.valueOf throw IllegalArgumentException for a string that
     * is not an exact constant name. A non-String "label" value throws ClassCastException.
     */
    val label = labelStyle?.let { labelRef ->
        StatelessTextComponentViewModelModel(
            width = labelRef.width ?: -1,
            height = labelRef.height ?: -2,
            margin = labelRef.margin?.let { it.toMap() } ?: spaceEmpty(),
            padding = labelRef.padding?.let { it.toMap() } ?: spaceEmpty(),
            decorator = labelRef.decorator?.let { it.toView(labelRef) },
            style = TextStyle(
                color = labelRef.color ?: "#000000",
                fontSize = labelRef.fontSize?.toFloat() ?: 14f,
                fontWeight = labelRef.fontWeight?.toInt() ?: 400,
                letterSpacing = labelRef.letterSpacing?.toFloat(),
                fontFamily = labelRef.fontFamily,
                textDecorator = TextDecorator.valueOf(labelRef.textDecorator ?: "none"),
            ),
            textAlign = TextAlign.valueOf(labelRef.textAlign ?: "left"),
            text = attributes["label"] as String? ?: "",
        )
    }

    private val listItemStyle = styles?.firstOrNull { it.ref == attributes["option_style_ref"] }?.props
    /**
     * This uses the same defaults and the same valueOf rules as the label, but its text is always
     * empty. It is null when no style matches "option_style_ref".
     */
    val listItem = listItemStyle?.let { listItemRef ->
        StatelessTextComponentViewModelModel(
            width = listItemRef.width ?: -1,
            height = listItemRef.height ?: -2,
            margin = listItemRef.margin?.let { it.toMap() } ?: spaceEmpty(),
            padding = listItemRef.padding?.let { it.toMap() } ?: spaceEmpty(),
            decorator = listItemRef.decorator?.let { it.toView(listItemRef) },
            style = TextStyle(
                color = listItemRef.color ?: "#000000",
                fontSize = listItemRef.fontSize?.toFloat() ?: 14f,
                fontWeight = listItemRef.fontWeight?.toInt() ?: 400,
                letterSpacing = listItemRef.letterSpacing?.toFloat(),
                fontFamily = listItemRef.fontFamily,
                textDecorator = TextDecorator.valueOf(listItemRef.textDecorator ?: "none"),
            ),
            textAlign = TextAlign.valueOf(listItemRef.textAlign ?: "left"),
            text = "",
        )
    }

    /**
     * The cast checks only that the value is a List. The element type is unchecked, so a non-map
     * element fails only when it is read as a map.
     */
    @Suppress("UNCHECKED_CAST")
    val options: List<Map<String, Any?>>?
        get() = attributes["options"] as List<Map<String, Any?>>?
    val dropDown = StatelessContainerComponentViewModel(
        width = dropDownStyle?.width ?: -2,
        height = dropDownStyle?.height ?: -2,
        margin = dropDownStyle?.margin?.let { it.toMap() } ?: spaceEmpty(),
        padding = dropDownStyle?.padding?.let { it.toMap() } ?: spaceEmpty(),
        decorator = dropDownStyle?.let { dropDownRef -> dropDownRef.decorator?.let { it.toView(dropDownRef) } },
        cornerRadius = dropDownStyle?.cornerRadius?.let { it.toView() } ?: CornerRadius(),
        orientation = ContainerOrientation.horizontal,
        gravity = ContainerGravity.center,
        children = listOf(
            StatelessTextComponentViewModelModel(
                width = -2,
                height = -2,
                weight = 1f,
                style = TextStyle(
                    color = dropDownStyle?.color ?: "#000000",
                    fontSize = dropDownStyle?.fontSize?.toFloat() ?: 14f,
                    fontWeight = dropDownStyle?.fontWeight?.toInt() ?: 400,
                    letterSpacing = dropDownStyle?.letterSpacing?.toFloat(),
                    fontFamily = dropDownStyle?.fontFamily,
                    textDecorator = TextDecorator.valueOf(dropDownStyle?.textDecorator ?: "none"),
                ),
                textAlign = TextAlign.valueOf(dropDownStyle?.textAlign ?: "left"),
                text = ""
            ),
            StatelessImageComponentViewModelModel(
                width = 100,
                height = 100,
                weight = 0f,
                resourceId = "ic_arrow_drop_down"
            )
        )
    )
    /**
     * This builds the same decorator as the one passed to dropDown, calling toView again on each
     * read. It is null when there is no style or the style has no decorator.
     */
    val decorator: BoxDecorator?
        get() = dropDownStyle?.let { dropDownRef ->
            dropDownRef.decorator?.let { it.toView(dropDownRef) }
        }
    /**
     * Only a Boolean true gives true. A missing key, null, or the string "true" all give false.
     */
    val visibility: Boolean
        get() = attributes["visibility"] == true
    /**
     * Returns null when the key is absent. A non-String value throws ClassCastException.
     */
    val keySelected: String?
        get() = attributes["key_selected"] as String?
}
