/*
 * Builds the web view model from a ViewDTO and connects its change callback to the shared state.
 * toWebView wraps the attributes and hands off to createWebView. createWebView applies width and
 * height defaults of -1, spaceEmpty() spacing and the initial_url attribute. When the DTO has an
 * onChange map, onChangeState turns it into a callback. That callback writes each reported string
 * into parentState at the path taken from the map's "url" entry, by emitting the updated map
 * through onNext.
 */
package com.valrenix.components.mappers

import io.reactivex.rxjava3.subjects.BehaviorSubject

import com.valrenix.components.dtos.ViewDTO
import com.valrenix.components.extensions.takeKeys
import com.valrenix.components.extensions.updateStateMap
import com.valrenix.components.models.base.spaceEmpty
import com.valrenix.components.models.webView.StatelessWebViewComponentViewModel
private fun createWebView(
    viewInformation: ViewDTO,
    attrs: WebViewAttributes,
    parentState: BehaviorSubject<Map<String, Any?>>?,
): StatelessWebViewComponentViewModel {
    return StatelessWebViewComponentViewModel(
        key = viewInformation.key,
        width = viewInformation.width ?: -1,
        height = viewInformation.height ?: -1,
        margin = viewInformation.margin?.toMap() ?: spaceEmpty(),
        padding = viewInformation.padding?.toMap() ?: spaceEmpty(),
        onChange = viewInformation.onChange?.let { onChange -> onChange.onChangeState(parentState = parentState) },
        initial_url = attrs.initialUrl,
    )
}

// Writes the changed value into the state path referenced by the "url" entry
private fun Map<String, *>.onChangeState(parentState: BehaviorSubject<Map<String, Any?>>?): (String) -> Unit =
    { value ->
        if (containsKey("url")) {
            // The path is recomputed on every call, and a null "url" value becomes an empty string
            // before takeKeys. When there are no keys, or there is no subject, the callback does
            // nothing.
            val stateKey = this["url"]?.toString().orEmpty().takeKeys()
            if (stateKey.isNotEmpty() && parentState != null) {
                parentState.onNext(parentState.value.updateStateMap(
                    key = stateKey,
                    value = value,
                ))
            }
        }
    }

fun ViewDTO.toWebView(parentState: BehaviorSubject<Map<String, Any?>>?): StatelessWebViewComponentViewModel {
    val attrs = WebViewAttributes(attrs = attributes)
    return createWebView(viewInformation = this, attrs = attrs, parentState = parentState)
}
