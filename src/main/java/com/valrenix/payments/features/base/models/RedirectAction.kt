package com.valrenix.payments.features.base.models

/**
 * A page to open for the payment or enrollment, with the URLs that end it well or badly.
 */
data class RedirectAction(
    val initUrl: String,
    val successUrl: String,
    val errorUrl: String,
    val type: String? = null,
    val code: String? = null
)
