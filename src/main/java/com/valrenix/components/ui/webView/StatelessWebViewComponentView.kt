package com.valrenix.components.ui.webView

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.valrenix.components.extensions.setUpStyle
import com.valrenix.components.models.webView.StatelessWebViewComponentViewModel
import java.net.URISyntaxException

@SuppressLint("ViewConstructor")
internal class StatelessWebViewComponentView(
    context: Context,
    private val model: StatelessWebViewComponentViewModel
) :
    WebView(context) {

    internal var onLoaderPage: ((Boolean) -> Unit)? = null
    internal var options: WebViewOptions? = null
        set(value) {
            field = value
            // Every assignment loads a URL, including null, which passes an empty string to
            // loadUrl.
            this.loadUrl(value?.startUrl.orEmpty())
        }

    init {
        // Settings and clients are installed before setModel starts the first load, so that load
        // runs with them in place.
        configWebView()
        addListeners()
        setUpStyle(model)
        setModel()
    }

    private fun addListeners() {
        webChromeClient = WebChromeClient()

        webViewClient = object : WebViewClient() {

            override fun onPageFinished(webview: WebView?, url: String?) {
                onLoaderPage?.invoke(false)
            }

            override fun onPageStarted(webView: WebView, url: String, favicon: Bitmap?) {
                Log.e("Webview", url)
                this@StatelessWebViewComponentView.onLoaderPage?.invoke(true)
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // onChange sees every intercepted URL before the scheme checks, including those
                // later handed to another app.
                model.onChange?.invoke(url)

                if (url.startsWith("intent://")) {
                    try {
                        val context: Context = view.context
                        // parseUri throws URISyntaxException for a malformed URI; the catch below
                        // then falls through to return false.
                        val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)

                        intent?.let {
                            view.stopLoading()

                            // the page may only open browsable activities, never a chosen component
                            it.addCategory(Intent.CATEGORY_BROWSABLE)
                            it.component = null
                            it.selector = null

                            val packageManager = context.packageManager
                            // MATCH_DEFAULT_ONLY checks that some activity accepts the intent as a
                            // default action. If none does, the browser_fallback_url extra is
                            // loaded here, and if that is also missing, nothing is opened.
                            val info = packageManager.resolveActivity(
                                it, PackageManager.MATCH_DEFAULT_ONLY
                            )

                            if (info != null) {
                                context.startActivity(it)
                            } else {
                                it.getStringExtra("browser_fallback_url")?.let { fallbackUrl ->
                                    view.loadUrl(fallbackUrl)
                                }
                            }

                            // Returning true stops the WebView from loading the intent URL itself,
                            // whichever branch ran.
                            return true
                        }
                    } catch (e: URISyntaxException) {
                        // malformed intent URI: the WebView handles the URL itself
                    }
                } else if (url.startsWith("market://")) {
                    try {
                        startMarket(url)
                    } catch (e: Exception) {
                        // no app can open the store link
                    }

                    // The store link is always consumed, even when startActivity failed.
                    return true
                }
                // Any other URL loads normally in this WebView.
                return false
            }

            private fun startMarket(url: String) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                // context here is the enclosing view's context, since WebViewClient has none of
                // its own.
                context.startActivity(intent)
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configWebView() {
        this.settings.javaScriptEnabled = true
        this.settings.javaScriptCanOpenWindowsAutomatically = true
        this.settings.allowFileAccess = false
        this.settings.javaScriptCanOpenWindowsAutomatically = true
        this.settings.domStorageEnabled = true
        this.settings.allowFileAccessFromFileURLs = false
        this.settings.allowUniversalAccessFromFileURLs = false
        this.settings.allowContentAccess = true
        this.settings.setSupportZoom(true)
    }

    private fun setModel() {
        // With no initial URL, nothing loads until options is assigned. onChange hears of the
        // first URL here, besides the URLs later seen in shouldOverrideUrlLoading.
        model.initial_url?.let {
            this.loadUrl(it)
            model.onChange?.invoke(it)
        }
    }

    class WebViewOptions(val startUrl: String)
}
