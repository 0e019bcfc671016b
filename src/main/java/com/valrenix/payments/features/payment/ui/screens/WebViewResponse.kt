/*
 * Holds a web view reply: its type plus optional LoadingBody and OttBody parts.
 */
package com.valrenix.payments.features.payment.ui.screens

internal data class WebViewResponse(val type: String, val loadingBody: LoadingBody?, val ottBody: OttBody?)
