package com.valrenix.payments.features.base.ui.views.urlstrategy

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.webkit.WebView

import com.valrenix.components.extensions.decodeURL
import com.valrenix.payments.features.base.ui.views.CustomWebView.WebViewOptions

internal abstract class BaseUrlLoadingStrategy : YunoUrlLoadingStrategy {

    private fun getIntentFromUri(uri: String): Intent {
        val intentSplit = uri.split("#Intent;")

        val intent = Intent(Intent.ACTION_VIEW)

        if (intentSplit.isNotEmpty()) {
            val nonSchemaInfo = intentSplit[0]
            val schemaMap =
                intentSplit.getOrNull(1)?.split(";")?.associate { keyValue ->
                    val keyValuePair = keyValue.split("=")
                    // Entries without "=" map to null, and a later duplicate key replaces an
                    // earlier one.
                    keyValuePair[0] to keyValuePair.getOrNull(1)
                } ?: emptyMap()

            val scheme = schemaMap["scheme"]
            val decodedUrl = Uri.decode(nonSchemaInfo)
            intent.data =
                Uri.parse(
                    decodedUrl.replaceFirst("intent://", (scheme ?: "intent") + "://"),
                )
            schemaMap["package"]?.let { pkg -> intent.setPackage(pkg) }
            schemaMap["S.browser_fallback_url"]?.let { fallbackUrl ->
                intent.putExtra(
                    "browser_fallback_url",
                    Uri.decode(fallbackUrl),
                )
            }
        }

        return intent
    }

    private fun validateUrl(
        url: String,
        options: WebViewOptions?,
    ) {
        val success = options?.onSuccess?.first.decodeURL()
        val error = options?.onError?.first.decodeURL()
        // Success is tested first, so a URL containing both markers fires only onSuccess; each
        // test is a case-sensitive substring match.
        when {
            url.contains(success.toString(), ignoreCase = false) -> {
                options?.onSuccess?.second?.invoke()
            }

            url.contains(error.toString(), ignoreCase = false) -> options?.onError?.second?.invoke()
        }
    }

    override fun onPageStarted(
        webView: WebView,
        url: String,
        favicon: Bitmap?,
        options: WebViewOptions?,
        onLoaderPage: ((Boolean) -> Unit)?,
    ) {
        Log.e("Webview", url)
        onLoaderPage?.invoke(true)
        validateUrl(url, options)
    }

    override fun shouldOverrideUrlLoading(
        view: WebView,
        url: String,
        options: WebViewOptions?,
        context: Context,
    ): Boolean {
        Log.e("Webview", url)
        // The markers are checked before any intent handling, so a matching URL fires its callback
        // even when it is also an intent link.
        validateUrl(url, options)
        if (url.startsWith("intent://")) {
            handleUrlLoading(
                view = view,
                url = url,
                options = options,
                intent = getIntentFromUri(url),
                context = context,
            )
        }

        // we need to block all browser navigation except the ones that start with "https://"
        return !url.startsWith("https://")
    }

    abstract fun handleUrlLoading(
        view: WebView,
        url: String,
        options: WebViewOptions?,
        intent: Intent,
        context: Context,
    )

    override fun onPageFinished(
        webview: WebView?,
        url: String?,
        onLoaderPage: ((Boolean) -> Unit)?,
        options: WebViewOptions?,
    ) {
        onLoaderPage?.invoke(false)
        options?.onStopLoading?.invoke()
    }
}
