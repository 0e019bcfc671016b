/*
 * Builds the parts of an installments dropdown from a raw attribute map and resolved style props:
 * an optional label, an optional list-item text template, the dropdown box with its arrow, a
 * decorator, a visibility flag and a card-information stream. Label and list-item styles are
 * looked up once, by "label_style_ref" and "option_style_ref". label, listItem and dropDown are
 * then built eagerly in declaration order, while decorator and visibility are recomputed on each
 * read.
 */
package com.valrenix.components.mappers

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

import android.view.ViewGroup
import com.valrenix.components.dtos.StylePropsDTO
import com.valrenix.components.dtos.StyleRefDTO
import com.valrenix.components.extensions.getStateValue
import com.valrenix.components.extensions.takeKeys
import com.valrenix.components.models.base.BoxDecorator
import com.valrenix.components.models.base.ComponentViewModel
import com.valrenix.components.models.base.CornerRadius
import com.valrenix.components.models.base.spaceEmpty
import com.valrenix.components.models.cardNumberEditText.CardInformation
import com.valrenix.components.models.container.ContainerGravity
import com.valrenix.components.models.container.ContainerOrientation
import com.valrenix.components.models.container.StatelessContainerComponentViewModel
import com.valrenix.components.models.imageView.StatelessImageComponentViewModelModel
import com.valrenix.components.models.text.StatelessTextComponentViewModelModel
import com.valrenix.components.models.text.TextAlign
import com.valrenix.components.models.text.TextDecorator
import com.valrenix.components.models.text.TextStyle
internal class DropdownInstallmentsViewAttributes(
    private val attributes: Map<String, Any?>,
    private val dropDownStyle: StylePropsDTO? = null,
    styles: List<StyleRefDTO>? = null
) {

    private val cardIinKey get() = attributes["card_iin_key"] as String?

    private val labelStyle = styles?.firstOrNull {
        // The first matching style wins. These lookups must stay declared above label and
        // listItem, because property initializers run top to bottom and would otherwise see null.
        it.ref == attributes["label_style_ref"] as String?
    }?.props

    private val listItemStyle = styles?.firstOrNull {
        it.ref == attributes["option_style_ref"] as String?
    }?.props

    /**
     * Null unless a dropdown style with a decorator exists; toView also receives the whole props.
     */
    val decorator: BoxDecorator?
        get() = dropDownStyle?.let { props ->
            props.decorator?.let {
                it.toView(props)
            }
        }

    /**
     * True only for the Boolean true; missing, null or non-Boolean values give false.
     */
    val visibility get() = (attributes["visibility"] as? Boolean) == true

    /**
     * Null when no style matches label_style_ref, even if "label" text is set; missing text
     * becomes empty.
     */
    val label: StatelessTextComponentViewModelModel? =
        labelStyle?.let {
            val margin = it.margin?.toMap() ?: spaceEmpty()
            val padding = it.padding?.toMap() ?: spaceEmpty()
            val decorator = it.decorator?.toView(it)
            // Unset fields default to black, 14f and weight 400; textDecorator and textAlign go
            // through valueOf, which throws IllegalArgumentException unless the name matches an
            // enum constant exactly.
            val style = TextStyle(
                color = it.color ?: "#000000",
                fontSize = it.fontSize?.toFloat() ?: 14f,
                fontWeight = it.fontWeight?.toInt() ?: 400,
                letterSpacing = it.letterSpacing?.toFloat(),
                fontFamily = it.fontFamily,
                textDecorator = TextDecorator.valueOf(it.textDecorator ?: "none")
            )
            StatelessTextComponentViewModelModel(
                width = it.width ?: -1,
                height = it.height ?: -2,
                margin = margin,
                padding = padding,
                textAlign = TextAlign.valueOf(it.textAlign ?: "left"),
                style = style,
                decorator = decorator,
                text = attributes["label"] as String? ?: "",
            )
        }

    /**
     * Built like label, but from option_style_ref and with empty text.
     */
    val listItem: StatelessTextComponentViewModelModel? =
        listItemStyle?.let {
            val margin = it.margin?.toMap() ?: spaceEmpty()
            val padding = it.padding?.toMap() ?: spaceEmpty()
            val decorator = it.decorator?.toView(it)
            val style = TextStyle(
                color = it.color ?: "#000000",
                fontSize = it.fontSize?.toFloat() ?: 14f,
                fontWeight = it.fontWeight?.toInt() ?: 400,
                letterSpacing = it.letterSpacing?.toFloat(),
                fontFamily = it.fontFamily,
                textDecorator = TextDecorator.valueOf(it.textDecorator ?: "none")
            )
            StatelessTextComponentViewModelModel(
                width = it.width ?: -1,
                height = it.height ?: -2,
                margin = margin,
                padding = padding,
                textAlign = TextAlign.valueOf(it.textAlign ?: "left"),
                style = style,
                decorator = decorator,
                text = ""
            )
        }

    /**
     * Always built: with no dropdown style it falls back to wrap-content sizes, empty spacing, a
     * default CornerRadius and the label's text defaults.
     */
    val dropDown: StatelessContainerComponentViewModel = run {
        val width = dropDownStyle?.width ?: ViewGroup.LayoutParams.WRAP_CONTENT
        val height = dropDownStyle?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT
        val margin = dropDownStyle?.margin?.toMap() ?: spaceEmpty()
        val padding = dropDownStyle?.padding?.toMap() ?: spaceEmpty()
        val decorator = dropDownStyle?.let {
            it.decorator?.toView(it)
        }
        val corner = dropDownStyle?.cornerRadius?.toView() ?: CornerRadius()
        val style = TextStyle(
            color = dropDownStyle?.color ?: "#000000",
            fontSize = dropDownStyle?.fontSize?.toFloat() ?: 14f,
            fontWeight = dropDownStyle?.fontWeight?.toInt() ?: 400,
            letterSpacing = dropDownStyle?.letterSpacing?.toFloat(),
            fontFamily = dropDownStyle?.fontFamily,
            textDecorator = TextDecorator.valueOf(dropDownStyle?.textDecorator ?: "none")
        )
        // In this horizontal row, the weight-1 text takes the leftover width and the 100x100
        // arrow, at weight 0, keeps its fixed size.
        StatelessContainerComponentViewModel(
            width = width,
            height = height,
            margin = margin,
            padding = padding,
            orientation = ContainerOrientation.horizontal,
            children = listOf<ComponentViewModel>(
                StatelessTextComponentViewModelModel(
                    width = ViewGroup.LayoutParams.WRAP_CONTENT,
                    height = ViewGroup.LayoutParams.WRAP_CONTENT,
                    style = style,
                    weight = 1.0f,
                    textAlign = TextAlign.valueOf(dropDownStyle?.textAlign ?: "left"),
                    text = ""
                ),
                StatelessImageComponentViewModelModel(
                    height = 100,
                    width = 100,
                    weight = 0f,
                    resourceId = "ic_arrow_drop_down"
                )
            ),
            decorator = decorator,
            cornerRadius = corner,
            gravity = ContainerGravity.center
        )
    }

    // Streams the card information stored under the first key of "card_iin_key".
    fun streamCardIin(
        stateSubject: BehaviorSubject<Map<String, Any?>>
    ): Observable<CardInformation>? {
        // Returns null when "card_iin_key" is absent or yields no keys. When it is present, its
        // value must be a non-null String, or the cast fails.
        if (attributes.containsKey("card_iin_key")) {
            val keyState = (attributes["card_iin_key"] as String).takeKeys()
            if (keyState.isNotEmpty()) {
                // Only the first key is read on each emission, and a missing value becomes an
                // empty CardInformation. Because the source is a BehaviorSubject, a new subscriber
                // gets the current state at once if one is held.
                return stateSubject.map({ state ->
                    state.getStateValue(keyState.first()) as CardInformation? ?: CardInformation()
                })
            }
        }
        return null
    }
}
