/*
 * Enables JavaScript, DOM storage and file and content access, then sends every page-start,
 * page-finish and URL-override callback to the injected urlLoadingStrategy. Callers assign a
 * WebViewOptions through the options property, which also starts loading its startUrl, and may set
 * onLoaderPage. Both are read when each callback fires, so later changes still reach the strategy.
 * Back presses walk the page history before falling through to default handling.
 */
package com.valrenix.payments.features.base.ui.views


import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.KeyEvent
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.valrenix.payments.features.base.ui.views.urlstrategy.DeeplinkWebViewUrlLoadingStrategy
import com.valrenix.payments.features.base.ui.views.urlstrategy.YunoUrlLoadingStrategy

class CustomWebView @JvmOverloads constructor(
    context: Context,
    private val urlLoadingStrategy: YunoUrlLoadingStrategy = DeeplinkWebViewUrlLoadingStrategy(),
    attrs: AttributeSet? = null,
) : WebView(context, attrs) {

    /**
     * Passed to the strategy on page start and page finish; a null value is forwarded as is.
     */
    internal var onLoaderPage: ((Boolean) -> Unit)? = null

    internal var options: WebViewOptions? = null
        set(value) {
            field = value
            // The field is stored before loading so that the client callbacks, which read options,
            // see the new value.
            loadUrl(value?.startUrl ?: "")
        }

    init {
        // Settings are applied before the clients are installed, and init itself loads nothing;
        // the first load comes from assigning options.
        configWebView()
        addListeners()
    }

    private fun addListeners() {
        webChromeClient = WebChromeClient()
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(webview: WebView?, url: String?) {
                urlLoadingStrategy.onPageFinished(webview, url, onLoaderPage, options)
            }

            override fun onPageStarted(webView: WebView, url: String, favicon: Bitmap?) {
                urlLoadingStrategy.onPageStarted(webView, url, favicon, options, onLoaderPage)
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // The strategy's boolean decides whether the WebView skips loading url; the view's
                // own context and the current options go along with it.
                return urlLoadingStrategy.shouldOverrideUrlLoading(view, url, options, context)
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configWebView() {
        with(settings) {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            allowFileAccess = true
            javaScriptCanOpenWindowsAutomatically = true
            domStorageEnabled = true
            allowFileAccess = true
            // Pages loaded from file URLs stay barred from reading content of other origins.
            allowUniversalAccessFromFileURLs = false
            allowContentAccess = true
            setSupportZoom(true)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Check if the key event was the Back button and if there's history
        return if (event?.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed only when history exists; at the first page the key goes to super,
            // and a null event fails the ACTION_DOWN check above and also goes to super.
            if (canGoBack()) {
                goBack()
                true
            } else {
                super.onKeyDown(keyCode, event)
            }
        } else {
            // If it wasn't the Back key, bubble up to the default system behavior
            super.onKeyDown(keyCode, event)
        }
    }

    // Classes
    class WebViewOptions(
        val startUrl: String? = null,
        val onSuccess: Pair<String?, () -> Unit>? = null,
        val onError: Pair<String?, () -> Unit>? = null,
        val onFinish: () -> Unit = {},
        val onStopLoading: () -> Unit = {},
        val onCustomTabLaunched: () -> Unit = {},
    )
}
