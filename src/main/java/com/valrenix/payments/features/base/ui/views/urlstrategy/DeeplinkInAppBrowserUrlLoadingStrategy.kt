/*
 * When the named app is missing, opens the Intent's browser_fallback_url, if there is one, in a
 * Custom Tab using the WebView's context. onStopLoading and onCustomTabLaunched then fire, the
 * latter even when there was no fallback to open.
 */
package com.valrenix.payments.features.base.ui.views.urlstrategy

import android.content.Intent
import android.net.Uri
import android.webkit.WebView

import com.valrenix.payments.features.base.ui.views.CustomWebView.WebViewOptions

import androidx.browser.customtabs.CustomTabsIntent

internal class DeeplinkInAppBrowserUrlLoadingStrategy : DeeplinkBaseUrlLoadingStrategy() {

    override fun onAppNotInstalled(
        view: WebView,
        url: String,
        options: WebViewOptions?,
        intent: Intent,
    ) {
        val fallbackUrl = intent.getStringExtra("browser_fallback_url")
        if (fallbackUrl != null) CustomTabsIntent.Builder().build().launchUrl(view.context, Uri.parse(fallbackUrl))
        options?.onStopLoading?.invoke()
        options?.onCustomTabLaunched?.invoke()
    }
}
