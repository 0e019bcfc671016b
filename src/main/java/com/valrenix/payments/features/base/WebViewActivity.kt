/*
 * Shows a URL in a bare WebView screen. startWebViewActivity packs the URL and title into the
 * intent as extras, and onCreate reads them back under the same two keys.
 */
package com.valrenix.payments.features.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

/**
 * Both extra keys are private, so only startWebViewActivity can build an intent that this activity
 * reads correctly.
 */
private const val EXTRA_URL = "url"
private const val EXTRA_TITLE = "title"

/** Opens [url] in the SDK's web page screen, titled [title] (terms, privacy policy, links in texts). */
fun Context.startWebViewActivity(url: String, title: String) {
    val intent = Intent(this, WebViewActivity::class.java)
        .putExtra(EXTRA_URL, url)
        .putExtra(EXTRA_TITLE, title)
    // Starting an activity from a context that isn't an activity requires FLAG_ACTIVITY_NEW_TASK;
    // without it Android throws.
    if (this !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}

class WebViewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        val webView = WebView(this)
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        webView.loadUrl(intent.getStringExtra(EXTRA_URL).orEmpty())
    }
}
