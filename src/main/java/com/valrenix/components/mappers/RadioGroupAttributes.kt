/*
 * Reads a radio group's raw attribute map into typed values, with defaults for missing keys, and
 * turns a String visibility into a Boolean stream over the shared parent state. Most members are
 * getters that reread the map on each access, while orientation is fixed once, when the object is
 * built.
 */
package com.valrenix.components.mappers

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

import com.google.gson.Gson
import com.valrenix.components.dtos.ViewDTO
import com.valrenix.components.extensions.getStateValue
import com.valrenix.components.extensions.takeKeys
import com.valrenix.components.models.base.ComponentViewModel
import com.valrenix.components.models.container.ContainerOrientation
import com.valrenix.components.models.radioGroup.SelectionPosition
// Visible only when the state holds true under the first key.
private fun checkStreamVisibility(keys: List<String>, current: Map<*, *>): Boolean {
    // Only the first key is read, a missing value counts as hidden, and a value that is not a
    // Boolean makes the cast throw.
    return getStateValue(current as Map<String, *>, keys.first()) as Boolean? ?: false
}

internal class RadioGroupAttributes(
    private val attributes: Map<String, *>,
    private val parentState: BehaviorSubject<Map<String, Any?>>?,
) {

    val children: List<ComponentViewModel> get() = attributes.takeIf { it.containsKey("children") }?.run {
        (this["children"] as List<Map<String, *>>).map {
            // Each child map is written to JSON and read back as a ViewDTO, then converted with
            // the same parent state. Because this is a getter, every read builds new children.
            Gson().fromJson(Gson().toJson(it), ViewDTO::class.java).toView(parentState)
        }
    } ?: emptyList<ComponentViewModel>()

    val keySelected: String? get() = attributes["selected"] as String?

    val orientation: ContainerOrientation = attributes.takeIf { it.containsKey("orientation") }?.let {
        // Only the exact string "vertical" gives vertical, so any other present value, such as
        // "Vertical", gives horizontal.
        if (it["orientation"] == "vertical") ContainerOrientation.vertical else ContainerOrientation.horizontal
    } ?: ContainerOrientation.vertical

    val radioPosition: SelectionPosition
        get() = (attributes["check_position"] as String?)?.let {
            SelectionPosition.valueOf(it)
        } ?: SelectionPosition.left

    val visibility: Boolean
        get() = if (attributes.containsKey("visibility") && attributes["visibility"] is Boolean) {
            attributes["visibility"] as Boolean
        } else {
            true
        }

    fun getStreamVisibility(model: BehaviorSubject<Map<String, Any?>>): Observable<Boolean>? {
        if (attributes["visibility"] is String) {
            // Only a String visibility names state keys; a Boolean value has no stream.
            val keys = takeKeys(attributes["visibility"] as String)
            if (keys.isNotEmpty()) {
                return model.map({ state: Map<*, *> ->
                    checkStreamVisibility(keys, state)
                })
            }
        }
        return null
    }
}
