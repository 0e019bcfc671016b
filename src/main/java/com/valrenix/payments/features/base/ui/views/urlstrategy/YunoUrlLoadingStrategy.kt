/*
 * Callbacks for page start, page finish and URL interception, where the options and loader
 * callback default to null. The Boolean from shouldOverrideUrlLoading tells the WebView whether to
 * skip loading the URL itself.
 */
package com.valrenix.payments.features.base.ui.views.urlstrategy

import android.content.Context
import android.graphics.Bitmap
import android.webkit.WebView

import com.valrenix.payments.features.base.ui.views.CustomWebView.WebViewOptions

interface YunoUrlLoadingStrategy {
    fun onPageFinished(
        webview: WebView?,
        url: String?,
        onLoaderPage: ((Boolean) -> Unit)? = null,
        options: WebViewOptions? = null,
    )

    fun onPageStarted(
        webView: WebView,
        url: String,
        favicon: Bitmap?,
        options: WebViewOptions? = null,
        onLoaderPage: ((Boolean) -> Unit)? = null,
    )

    fun shouldOverrideUrlLoading(
        view: WebView,
        url: String,
        options: WebViewOptions? = null,
        context: Context,
    ): Boolean
}
