/*
 * Holds a payment action's success and error URLs plus its optional body, headers, method and
 * target URL.
 */
package com.valrenix.components.extensions

internal data class PaymentActionHtmlRequest(
    val successUrl: String,
    val errorUrl: String,
    val body: BodyRequestModel?,
    val headers: HeadersRequestModel?,
    val method: String?,
    val url: String?
)
