/*
 * Carries optional browser details; every field defaults to null, so callers set only the values
 * they have.
 */
package com.valrenix.payments.features.payment.models

/**
 * Screen sizes and color depth are held as strings.
 */
data class BrowserInfo(
    val browserTimeDifference: String? = null,
    val colorDepth: String? = null,
    val javaEnabled: Boolean? = null,
    val screenWidth: String? = null,
    val screenHeight: String? = null,
    val userAgent: String? = null,
    val language: String? = null,
    val javascriptEnabled: Boolean? = null,
    val acceptBrowser: String? = null,
    val acceptContent: String? = null,
    val acceptHeader: String? = null,
)
