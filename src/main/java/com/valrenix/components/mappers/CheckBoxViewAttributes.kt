package com.valrenix.components.mappers

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

import com.google.gson.Gson
import com.valrenix.components.dtos.StylePropsDTO
import com.valrenix.components.dtos.StyleRefDTO
import com.valrenix.components.dtos.ViewDTO
import com.valrenix.components.extensions.getStateValue
import com.valrenix.components.extensions.takeKeys
import com.valrenix.components.models.base.ComponentViewModel
import com.valrenix.components.models.base.SpaceModelView
/**
 * Reads the checkbox attributes and style of a [ViewDTO]
 */
internal class CheckBoxViewAttributes(
    private val attributes: Map<String, Any?>,
    private val style: StylePropsDTO? = null,
    private val parentState: BehaviorSubject<Map<String, Any?>>?,
    private val styles: List<StyleRefDTO>? = null
) {

    /**
     * Get Width
     * Parse the width received in the style or null
     */
    fun getWidth(): Int? = style?.width

    /**
     * Get Height
     * Parse the height received in the style or null
     */
    fun getHeight(): Int? = style?.height

    /**
     * Get Margin
     * Parse the margin of the component style
     */
    fun getMargin(): SpaceModelView? = style?.margin?.toMap()

    /**
     * Get visibility of the checkbox
     * Parse the visibility in case it's received
     */
    fun getVisibility(): Boolean = attributes["visibility"] == true


    /**
     * Get Padding
     * Parse the padding of the component style
     */
    fun getPadding(): SpaceModelView? = style?.padding?.toMap()


    /**
     * Get Checked Stream
     * Parse the value received by parentState used to determine if checkbox is selected or not
     *
     * @return A [Observable] mapping the [model] state to the checked value, or null when no keys are given.
     */
    fun getStreamChecked(
        model: BehaviorSubject<Map<String, Any?>>
    ): Observable<Boolean>? {
        // Returns null when "checked" is absent or holds no keys. A present value must be a
        // String.
        return when {
            attributes.containsKey("checked").not() -> null
            else -> {
                val checked = attributes["checked"] as String
                val keys = checked.takeKeys()
                when {
                    keys.isNotEmpty() -> model.map({ state ->
                        // A missing state value means not checked
                        getStateValue(state, keys.first()) as Boolean? ?: false
                    })
                    else -> null
                }
            }
        }
    }


    /**
     * Get Check Selected
     * Parse the selected_check_icon received on the attributes
     */
    fun getCheckSelected(): String = attributes["selected_check_icon"]?.toString() ?: ""

    /**
     * Get Check Unselected
     * Parse the unselected_check_icon received on the attributes
     */
    fun getCheckUnselected(): String = attributes["unselected_check_icon"]?.toString() ?: ""

    /**
     * Get Child Component View
     * Parse and return the child ComponentView if exist or null if not
     */
    fun getChild(): ComponentViewModel? {

        // A "child" value must be a map. It is turned into JSON and read back as a ViewDTO so the
        // untyped map gets typed fields. The child is built with the same parentState and styles,
        // so nested children resolve the same way.
        if (attributes.containsKey("child")) {
            val view = attributes["child"] as Map<String, *>
            val toJson = Gson().toJson(view)
            val viewDTO = Gson().fromJson(toJson, ViewDTO::class.java)
            return viewDTO.toView(parentState, styles)
        }

        return null
    }
}
