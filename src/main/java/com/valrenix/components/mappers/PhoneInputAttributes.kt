/*
 * Turns a phone input's attribute map and resolved style into the child view models its component
 * is built from. Styles for the error icon and error label are looked up by ref names stored in
 * the attributes. errorIcon, errorLabel and label are computed once when the object is built. The
 * remaining members are getters that recompute on every read. errorComponent groups whichever
 * error parts exist into a horizontal row. editText and dropDown convert nested config maps into
 * ViewDTOs through Gson and map them with the same parentState and styles, so nested views write
 * into the same shared state.
 */
package com.valrenix.components.mappers

import io.reactivex.rxjava3.subjects.BehaviorSubject

import android.view.ViewGroup
import com.google.gson.Gson
import com.valrenix.components.dtos.SpaceDTO
import com.valrenix.components.dtos.StylePropsDTO
import com.valrenix.components.dtos.StyleRefDTO
import com.valrenix.components.dtos.ViewDTO
import com.valrenix.components.models.base.CornerRadius
import com.valrenix.components.models.base.SpaceModelView
import com.valrenix.components.models.base.spaceEmpty
import com.valrenix.components.models.container.ContainerGravity
import com.valrenix.components.models.container.ContainerOrientation
import com.valrenix.components.models.container.StatelessContainerComponentViewModel
import com.valrenix.components.models.dropdown.DropdownComponentViewModel
import com.valrenix.components.models.editText.BaseEditTextComponentViewModelModel
import com.valrenix.components.models.imageView.StatelessImageComponentViewModelModel
import com.valrenix.components.models.text.StatelessTextComponentViewModelModel
import com.valrenix.components.models.text.TextAlign
import com.valrenix.components.models.text.TextDecorator
import com.valrenix.components.models.text.TextStyle
/**
 * attributes holds the raw view attributes, phoneInputStyle the props of the input's own style,
 * and styles the full list used both for ref lookups and for nested views.
 */
internal class PhoneInputAttributes(
    private val attributes: Map<String, Any?>,
    private val phoneInputStyle: StylePropsDTO? = null,
    private val styles: List<StyleRefDTO>? = null,
    private val parentState: BehaviorSubject<Map<String, Any?>>?
) {
    /**
     * Null when styles is null, the ref attribute is missing, or nothing matches. With duplicate
     * refs, the first match wins.
     */
    private val errorLabelStyle: StylePropsDTO? =
        styles?.firstOrNull { it.ref == attributes["error_message_style_ref"] as String? }?.props

    private val errorIconStyle: StylePropsDTO? =
        styles?.firstOrNull { it.ref == attributes["error_icon_style_ref"] as String? }?.props

    /**
     * These getters stay null when there is no style, so the caller can fall back to the ViewDTO's
     * values or a default.
     */
    val margin: SpaceModelView?
        get() = phoneInputStyle?.margin?.toMap()

    val padding: SpaceModelView?
        get() = phoneInputStyle?.padding?.toMap()

    val width: Int?
        get() = phoneInputStyle?.width

    val height: Int?
        get() = phoneInputStyle?.height

    /**
     * Built only when an error icon style is found. The URL comes from the "error_icon" attribute
     * and can still be null when the style exists.
     */
    val errorIcon: StatelessImageComponentViewModelModel? =
        errorIconStyle?.let { errorMessageIconProps ->
            StatelessImageComponentViewModelModel(
                width = errorMessageIconProps.width ?: ViewGroup.LayoutParams.MATCH_PARENT,
                height = errorMessageIconProps.height ?: ViewGroup.LayoutParams.WRAP_CONTENT,
                margin = (errorMessageIconProps.margin?.toMap() ?: spaceEmpty()),
                padding = (errorMessageIconProps.padding?.toMap() ?: spaceEmpty()),
                decorator = errorMessageIconProps.decorator?.toView(
                    stylePropsDTO = errorMessageIconProps
                ),
                resourceUrl = attributes["error_icon"] as String?,
            )
        }

    /**
     * Built only when an error message style is found, and it starts with empty text.
     * TextAlign.valueOf and TextDecorator.valueOf throw for a style name that matches no enum
     * constant. Missing values default to left alignment, color #000000, size 14 and weight 400.
     */
    val errorLabel: StatelessTextComponentViewModelModel? =
        errorLabelStyle?.let { errorMessageProps ->
            StatelessTextComponentViewModelModel(
                width = errorMessageProps.width ?: ViewGroup.LayoutParams.MATCH_PARENT,
                height = errorMessageProps.height ?: ViewGroup.LayoutParams.WRAP_CONTENT,
                margin = (errorMessageProps.margin?.toMap() ?: spaceEmpty()),
                padding = (errorMessageProps.padding?.toMap() ?: spaceEmpty()),
                decorator = errorMessageProps.decorator?.toView(
                    stylePropsDTO = errorMessageProps
                ),
                textAlign = TextAlign.valueOf(errorMessageProps.textAlign ?: TextAlign.left.name),
                style = TextStyle(
                    color = errorMessageProps.color ?: "#000000",
                    fontSize = errorMessageProps.fontSize?.toFloat() ?: 14f,
                    fontWeight = errorMessageProps.fontWeight?.toInt() ?: 400,
                    letterSpacing = errorMessageProps.letterSpacing?.toFloat(),
                    fontFamily = errorMessageProps.fontFamily,
                    textDecorator = TextDecorator.valueOf(
                        errorMessageProps.textDecorator ?: TextDecorator.none.name
                    )
                ),
                text = ""
            )
        }

    /**
     * Returns a new container on every read, with the icon placed before the label. Example: only
     * a label style present gives a row holding the label alone, and neither style present gives
     * null.
     */
    val errorComponent: StatelessContainerComponentViewModel?
        get(){
            return if (errorIcon != null && errorLabel != null) {
                StatelessContainerComponentViewModel(
                    width = ViewGroup.LayoutParams.WRAP_CONTENT,
                    height = ViewGroup.LayoutParams.WRAP_CONTENT,
                    children = listOf(
                        errorIcon,
                        errorLabel,
                    ),
                    orientation = ContainerOrientation.horizontal,
                    gravity = ContainerGravity.center_vertical,
                )
            } else if (errorIcon != null) {
                StatelessContainerComponentViewModel(
                    width = ViewGroup.LayoutParams.WRAP_CONTENT,
                    height = ViewGroup.LayoutParams.WRAP_CONTENT,
                    children = listOf(
                        errorIcon,
                    ),
                    orientation = ContainerOrientation.horizontal,
                    gravity = ContainerGravity.center_vertical,
                )
            } else if (errorLabel != null) {
                StatelessContainerComponentViewModel(
                    width = ViewGroup.LayoutParams.WRAP_CONTENT,
                    height = ViewGroup.LayoutParams.WRAP_CONTENT,
                    children = listOf(
                        errorLabel,
                    ),
                    orientation = ContainerOrientation.horizontal,
                    gravity = ContainerGravity.center_vertical,
                )
            }else null
        }

    /**
     * Uses the same phoneInputStyle that sets the input's overall size. The text comes from the
     * "label" attribute, or is empty when that attribute is absent.
     */
    val label: StatelessTextComponentViewModelModel? =
        phoneInputStyle?.let { phoneInputTextFieldProps ->
            StatelessTextComponentViewModelModel(
                width = phoneInputTextFieldProps.width ?: ViewGroup.LayoutParams.MATCH_PARENT,
                height = phoneInputTextFieldProps.height ?: ViewGroup.LayoutParams.WRAP_CONTENT,
                margin = (phoneInputTextFieldProps.margin?.toMap() ?: spaceEmpty()),
                padding = (phoneInputTextFieldProps.padding?.toMap() ?: spaceEmpty()),
                decorator = phoneInputTextFieldProps.decorator?.toView(
                    stylePropsDTO = phoneInputTextFieldProps
                ),
                textAlign = TextAlign.valueOf(
                    phoneInputTextFieldProps.textAlign ?: TextAlign.left.name
                ),
                style = TextStyle(
                    color = phoneInputTextFieldProps.color ?: "#000000",
                    fontSize = phoneInputTextFieldProps.fontSize?.toFloat() ?: 14f,
                    fontWeight = phoneInputTextFieldProps.fontWeight?.toInt() ?: 400,
                    letterSpacing = phoneInputTextFieldProps.letterSpacing?.toFloat(),
                    fontFamily = phoneInputTextFieldProps.fontFamily,
                    textDecorator = TextDecorator.valueOf(
                        phoneInputTextFieldProps.textDecorator ?: TextDecorator.none.name
                    )
                ),
                text = (attributes["label"] as String?) ?: ""
            )
        }

    /**
     * A missing or non-map "text_edit_config" makes the cast throw. The map is serialized and
     * parsed back so Gson can fill a ViewDTO. Size is then forced to full width and wrapped
     * height, and padding is replaced by a SpaceDTO that sets two of its four sides to 100 and
     * leaves the others null. The final cast throws if the config describes another kind of view.
     * Each read builds a new view model.
     */
    val editText: BaseEditTextComponentViewModelModel
        get() = (attributes["text_edit_config"] as Map<String, *>)
            .let { Gson().fromJson(Gson().toJson(it), ViewDTO::class.java) }
            .copy(
                width = ViewGroup.LayoutParams.MATCH_PARENT,
                height = ViewGroup.LayoutParams.WRAP_CONTENT,
                padding = SpaceDTO(null, 100, null, 100)
            )
            .toView(parentState = parentState, styles = styles) as BaseEditTextComponentViewModelModel

    /**
     * Follows the same conversion as editText, but keeps the config's own padding. It throws if
     * "dropdown_config" is missing or maps to something other than a dropdown.
     */
    val dropDown: DropdownComponentViewModel
        get() = (attributes["dropdown_config"] as Map<String, *>)
            .let { Gson().fromJson(Gson().toJson(it), ViewDTO::class.java) }
            .copy(width = ViewGroup.LayoutParams.MATCH_PARENT, height = ViewGroup.LayoutParams.WRAP_CONTENT)
            .toView(parentState = parentState, styles = styles) as DropdownComponentViewModel

    /**
     * Only a Boolean true counts. A missing value, false or a string such as "true" all give
     * false.
     */
    val visibility: Boolean
        get() = attributes["visibility"] == true

    /**
     * Uses a default CornerRadius() when there is no style or the style has no corner radius.
     */
    val cornerRadius: CornerRadius
        get() = phoneInputStyle?.cornerRadius?.toView() ?: CornerRadius()

}
