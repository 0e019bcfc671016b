/*
 * Reads a waiting indicator's title, message and visibility from its attribute map. A literal
 * Boolean visibility is returned by the visibility getter. A visibility string that contains
 * placeholder keys is turned by getStreamVisibility into an Observable that follows the state.
 */
package com.valrenix.components.mappers

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

import com.valrenix.components.extensions.getStateValue
import com.valrenix.components.extensions.takeKeys
internal class WaitingAttributes(
    private val attributes: Map<String, Any?>,
) {
    val title get(): String {
        return attributes["title"]?.toString() ?: ""
    }

    val message get(): String {
        return attributes["message"]?.toString() ?: ""
    }

    /**
     * Only a real Boolean counts; an absent value or a string such as "${loading}" yields true.
     */
    val visibility get(): Boolean {
        return if (attributes.containsKey("visibility") && attributes["visibility"] is Boolean) {
            attributes["visibility"] as Boolean
        } else {
            true
        }
    }

    /**
     * Returns null when visibility is absent or has no keys; the value must be a String here,
     * because a Boolean makes the cast throw.
     */
    fun getStreamVisibility(model: BehaviorSubject<Map<String, Any?>>): Observable<Boolean>? {
        if (!attributes.keys.contains("visibility")) return null
        val visibilityKeys = (attributes["visibility"] as String).takeKeys()
        if (visibilityKeys.isEmpty()) return null
        return model.map({ state -> readVisibilityState(visibilityKeys, state) })
    }

    companion object {
        // Visibility follows the state value of the first referenced key, hidden when absent.
        private fun readVisibilityState(
            keys: List<String>,
            map: Map<String, Any?>,
        ): Boolean {
            // Only the first key matters. A null lookup gives false, and a non-Boolean value makes
            // the cast throw.
            val firstKey = keys.first()
            return map.getStateValue(firstKey) as Boolean? ?: false
        }
    }
}
