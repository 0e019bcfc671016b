/*
 * Reads the initial_url attribute as text, defaulting to empty.
 */
package com.valrenix.components.mappers

internal class WebViewAttributes(private val attrs: Map<String, *>) {
    val initialUrl: String get() = this.attrs["initial_url"]?.toString() ?: ""
}
