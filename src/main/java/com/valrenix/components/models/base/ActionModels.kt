/*
 * Runs component actions against the shared state subject and a request view model.
 * ActionType.execute dispatches on the type. CLOSE_VIEW finishes the context when it is an
 * Activity. API_CALL issues a POST or GET through DynamicRequestViewModel. CHANGE_STATE and
 * CHANGE_STATE_ERROR write a success or error value into a state path. Values are read with
 * getStateValue and written by emitting updateStateMap's result through onNext, so each change
 * publishes a whole new map.
 */
package com.valrenix.components.models.base

import io.reactivex.rxjava3.subjects.BehaviorSubject

import android.app.Activity
import android.content.Context
import com.valrenix.components.extensions.getStateValue
import com.valrenix.components.extensions.takeKeys
import com.valrenix.components.extensions.updateStateMap
import com.valrenix.payments.base.viewModels.DynamicRequestViewModel
private fun apiCall(settings: Map<String, *>?, viewModel: DynamicRequestViewModel?, state: BehaviorSubject<Map<String, Any?>>?) {
    settings?.let { settings ->
        val method = settings["method"] as String? ?: ""
        val url = settings["url"] as String? ?: ""
        val responseKeys = (settings["response"] as String? ?: "").takeKeys()
        // The body is resolved against state only when both a body map and a state subject exist;
        // otherwise a POST sends an empty map.
        val body = if (settings["body"] as Map<String, *>? != null && state != null) {
            (settings["body"] as Map<String, *>).getBody(state = state).toMutableMap()
        } else {
            mutableMapOf<String, Any?>()
        }
        // Matching is exact, so any method other than "POST" or "GET", or a null viewModel, sends
        // nothing.
        if (method == "POST") {
            viewModel?.dynamicPostRequest(
                url = url,
                data = body,
                responseKeys = responseKeys,
            )
        } else if (method == "GET") {
            viewModel?.dynamicGetRequest(
                url = url,
                responseKeys = responseKeys,
            )
        }
    }
}

private fun changeState(settings: Map<String, *>?, state: BehaviorSubject<Map<String, Any?>>?, onError: Boolean = false) {
    settings?.let {
        val contextKeyPath = (settings["variable_context"] as String?).orEmpty().takeKeys()

        // Only the first key of the variable_context path is used to read the current value, while
        // the whole path is used when writing.
        val variableCurrentValue = contextKeyPath.firstOrNull()?.let { state?.value?.getStateValue(it) }

        // A string success value may reference another state path
        val successContextValuePath = if (!onError && (settings["success_value"] == null || settings["success_value"] is String)) {
            (settings["success_value"] as String?).orEmpty().takeKeys().firstOrNull()
        } else {
            null
        }

        // On error, error_value is used as is. A non-string success_value, such as a Map or a
        // number, is taken literally, as is a string for which takeKeys yields no key. A string
        // with a non-blank first key is replaced by that key's current state value. A blank key
        // gives null.
        val newValue = when {
            onError -> settings["error_value"]

            successContextValuePath == null -> settings["success_value"]

            state?.value != null &&
                successContextValuePath.isNotBlank() &&
                !onError -> {
                state.value.getStateValue(successContextValuePath)
            }

            else -> null
        }

        // Two maps are compared entry by entry with mapsAreDifferent. Any other pair is compared
        // with equals, so a null new value over a non-null current value writes null. In every
        // case a write needs a non-empty path and a state subject.
        if (variableCurrentValue != null && newValue != null && variableCurrentValue is Map<*, *> && newValue is Map<*, *>) {
            @Suppress("UNCHECKED_CAST")
            if ((variableCurrentValue as Map<String, Any?>).mapsAreDifferent(newValue as Map<String, Any?>) && contextKeyPath.isNotEmpty() && state != null) {
                state.onNext(state.value.updateStateMap(
                    key = contextKeyPath,
                    value = newValue,
                ))
            }
        } else if (contextKeyPath.isNotEmpty() && variableCurrentValue != newValue && state != null) {
            state.onNext(state.value.updateStateMap(
                key = contextKeyPath,
                value = newValue,
            ))
        }
    }
}

private fun closeView(context: Context) {
    if (context is Activity) {
        context.finish()
    }
}

internal fun ActionType.execute(
    context: Context,
    settings: Map<String, *>?,
    viewModel: DynamicRequestViewModel? = null,
    state: BehaviorSubject<Map<String, Any?>>?,
) {
    // Any other ActionType is ignored.
    when (this) {
        ActionType.CLOSE_VIEW -> {
            closeView(context = context)
        }
        ActionType.API_CALL -> {
            apiCall(settings, viewModel, state = state)
        }
        ActionType.CHANGE_STATE -> {
            changeState(settings, state = state)
        }
        ActionType.CHANGE_STATE_ERROR -> {
            changeState(settings, state = state, onError = true)
        }
        else -> {}
    }
}

// Replaces state key references in the body with their current state values
private fun Map<String, *>.getBody(state: BehaviorSubject<Map<String, Any?>>): Map<String, *> {
    // Only values of existing keys are reassigned, so iterating data while writing to it adds no
    // entries. Nested maps are resolved recursively, and strings without keys and other values are
    // kept unchanged.
    @Suppress("UNCHECKED_CAST")
    val data = (this as Map<String, Any?>).toMutableMap()
    data.forEach { item ->
        val key = item.key
        if (item.value is String) {
            val valueKeyPath = (item.value as String).takeKeys()
            if (valueKeyPath.isNotEmpty()) {
                data[key] = state.value.getStateValue(valueKeyPath.first())
            }
        } else if (item.value is Map<*, *>) {
            @Suppress("UNCHECKED_CAST")
            data[key] = (item.value as Map<String, *>).getBody(state = state).toMutableMap()
        }
    }
    return data
}

/**
 * Sizes are compared first. With equal sizes, requiring every key of this map to exist in target
 * with an equal value also covers target's keys.
 */
private fun Map<String, Any?>.mapsAreDifferent(target: Map<String, Any?>): Boolean {
    if (size != target.size) return true

    keys.forEach { key ->
        val value = get(key)
        if (!target.containsKey(key)) return true
        if (target[key] != value) return true
    }
    return false
}
