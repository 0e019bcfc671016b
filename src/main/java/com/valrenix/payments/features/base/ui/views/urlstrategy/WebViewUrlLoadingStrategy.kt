/*
 * Loads an intent's browser fallback URL into the WebView when its scheme is https, then fires the
 * optional stop-loading callback.
 */
package com.valrenix.payments.features.base.ui.views.urlstrategy

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebView

import com.valrenix.payments.features.base.ui.views.CustomWebView.WebViewOptions

internal class WebViewUrlLoadingStrategy : BaseUrlLoadingStrategy() {
    override fun handleUrlLoading(
        view: WebView,
        url: String,
        options: WebViewOptions?,
        intent: Intent,
        context: Context,
    ) {
        val fallbackUri = intent.getStringExtra("browser_fallback_url")?.let { Uri.parse(it) }
        // A missing extra or a non-https scheme skips the load; case is ignored.
        if (fallbackUri != null && fallbackUri.scheme.equals("https", ignoreCase = true)) {
            view.loadUrl(fallbackUri.toString())
        }
        // Fires even when nothing was loaded.
        options?.onStopLoading?.invoke()
    }
}
