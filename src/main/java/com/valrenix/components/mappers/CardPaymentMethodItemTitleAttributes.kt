package com.valrenix.components.mappers

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

import android.view.ViewGroup
import com.valrenix.components.dtos.StyleRefDTO
import com.valrenix.components.extensions.getStateValue
import com.valrenix.components.extensions.orFalse
import com.valrenix.components.extensions.takeKeys
import com.valrenix.components.extensions.toDpDimension
import com.valrenix.components.models.base.spaceOnly
import com.valrenix.components.models.imageView.StatelessImageComponentViewModelModel
import com.valrenix.components.models.text.StatelessTextComponentViewModelModel
import com.valrenix.components.models.text.TextDecorator
import com.valrenix.components.models.text.TextStyle
/**
 * Attributes for card payment method item title component
 * @param attrs component attributes
 * @param styles list of styles for the component
 */
internal class CardPaymentMethodItemTitleAttributes(
    private val attrs: Map<String, Any?>,
    styles: List<StyleRefDTO>? = null
) {
    /**
     * Each ref is matched against the styles list. With no match the props stay null and the
     * defaults below apply.
     */
    private val radioIconStyle = styles?.find { it.ref == attrs["radio_style_ref"] }?.props
    /**
     * With no title style, the text is black, size 14 and weight 400. textDecorator must exactly
     * match a TextDecorator constant name, otherwise valueOf throws.
     */
    private val titleStyle = styles?.find { it.ref == attrs["title_style_ref"] }?.props

    /**
     * Get the title of the row
     * @return title
     */
    fun getTitle(): String = attrs["title"]?.toString() ?: ""

    /**
     * Title text component
     */
    val text: StatelessTextComponentViewModelModel = StatelessTextComponentViewModelModel(
        width = ViewGroup.LayoutParams.MATCH_PARENT,
        height = ViewGroup.LayoutParams.WRAP_CONTENT,
        style = TextStyle(
            color = titleStyle?.color ?: "#000000",
            fontSize = titleStyle?.fontSize?.toFloat() ?: 14f,
            fontWeight = titleStyle?.fontWeight?.toInt() ?: 400,
            letterSpacing = titleStyle?.letterSpacing?.toFloat(),
            fontFamily = titleStyle?.fontFamily,
            textDecorator = TextDecorator.valueOf(titleStyle?.textDecorator ?: "none")
        ),
        text = getTitle()
    )

    /**
     * Get the list of icons for the title
     * @return list of icons
     */
    fun getIcons(): List<StatelessImageComponentViewModelModel> {
        // Every icon gets the same 15 by 15 dp box, spaced 2 to the left from the previous one.
        val icons = (attrs["icons"] as List<String>?)?.map {
            StatelessImageComponentViewModelModel(
                resourceUrl = it,
                width = 15.toDpDimension(),
                height = 15.toDpDimension(),
                margin = spaceOnly(
                    left = 2
                )
            )
        }
        // Missing icons give an empty list, so callers never receive null.
        return icons ?: mutableListOf()
    }

    /**
     * Get the stream of selected payment method
     * @param stateSubject the state holder of the view
     * @return stream telling whether the payment method is selected, or null when no selected state key is set
     */
    fun getStreamSelectedPaymentMethod(stateSubject: BehaviorSubject<Map<String, Any?>>): Observable<Boolean>? {
        // A missing key or an empty path yields null, not a stream of false. Only the first path
        // segment is looked up, so deeper keys are ignored.
        if (attrs.containsKey("selected_state")) {
            // The "selected_state" value must be a String, otherwise this cast throws.
            val path = (attrs["selected_state"] as String).takeKeys()
            if (path.isNotEmpty()) {
                // maps every state update to the flag stored under the first key
                return stateSubject.map({ mutableMap ->
                    val selectedValue = mutableMap.getStateValue(path.first())
                    (selectedValue as Boolean?).orFalse()
                })
            }
            return null
        }
        return null
    }

    /**
     * Selected radio icon
     */
    val radioSelected: StatelessImageComponentViewModelModel = StatelessImageComponentViewModelModel(
        resourceUrl = attrs["selected_radio_icon"]?.toString() ?: "",
        width = radioIconStyle?.width?.toDpDimension() ?: ViewGroup.LayoutParams.WRAP_CONTENT,
        height = radioIconStyle?.height?.toDpDimension() ?: ViewGroup.LayoutParams.WRAP_CONTENT,
        margin = spaceOnly(
            left = 10
        )
    )

    /**
     * Unselected radio icon
     */
    val radioUnselected: StatelessImageComponentViewModelModel = StatelessImageComponentViewModelModel(
        resourceUrl = attrs["unselected_radio_icon"]?.toString() ?: "",
        width = radioIconStyle?.width?.toDpDimension() ?: ViewGroup.LayoutParams.WRAP_CONTENT,
        height = radioIconStyle?.height?.toDpDimension() ?: ViewGroup.LayoutParams.WRAP_CONTENT,
        margin = spaceOnly(
            left = 10
        )
    )
}
